/*
 * ViewPager that always wraps its adapter in LoopPagerAdapterWrapper and hides the long looped
 * range from callers. getCurrentItem and listener positions are reduced modulo the real page
 * count, while code here uses super.getCurrentItem() for the raw index. Moves and measuring keep
 * the raw index in the middle of the range, jumping there without animation whenever it comes
 * within one real count of either end.
 */
package com.belvara.taofen8.widget.bannerpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopViewPager extends ViewPager{

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Caller's listener, reached through the wrapper installed in setOnPageChangeListener.
     */
    private OnPageChangeListener mOutOnPageChangeListener;

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOutOnPageChangeListener = listener;
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOutOnPageChangeListener != null) {
                    mOutOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Guarded because the modulo would fail with no pages.
                if (getRealCount() > 0) {
                    position = position % getRealCount();
                }
                if (mOutOnPageChangeListener != null) {
                    mOutOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }
            @Override
            public void onPageSelected(int position) {
                if (getRealCount() > 0) {
                    position = position % getRealCount();
                }
                if (mOutOnPageChangeListener != null) {
                    mOutOnPageChangeListener.onPageSelected(position);
                }
            }

        });
    }

    public int getRealCount() {
        if (getAdapter() != null && getAdapter().getCount() > 0) {
            if (getAdapter() instanceof LoopPagerAdapterWrapper) {
                return ((LoopPagerAdapterWrapper) getAdapter()).getRealCount();
            } else {
                return getAdapter().getCount();
            }
        } else {
            return 0;
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(new LoopPagerAdapterWrapper(adapter));
        // Starts in the middle of the looped range: with 4 real pages, setCurrentItem(0) lands on
        // raw index 4000.
        setCurrentItem(0);
    }

    @Override
    public int getCurrentItem() {
        if (getRealCount() <= 0) {
            return super.getCurrentItem();
        }
        return super.getCurrentItem() % getRealCount();
    }

    @Override
    public void setCurrentItem(int item) {
        this.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (getRealCount() <= 0)
            return;

        int currentItem = super.getCurrentItem();
        // Keeps item's remainder while staying near the raw index. From raw 4001, item 2 gives (2
        // − 4001) % 4 + 4001 = −3 + 4001 = 3998, remainder 2, because Java's % keeps the
        // dividend's sign.
        item = (item - currentItem) % getRealCount() + currentItem;

        // Near either end, it re-centres at getOffsetAmount plus the same remainder without
        // animation, so the jump is not visible.
        if (item <= getRealCount() || item >= getAdapter().getCount() - getRealCount()) {
            item = getOffsetAmount() + item%getRealCount();
            smoothScroll = false;
        }
        super.setCurrentItem(item, smoothScroll);
    }

    private int getOffsetAmount() {
        if (getRealCount() <= 0) return 0;
        if (getAdapter() instanceof LoopPagerAdapterWrapper) {
            // Start of the middle third in whole real pages: 12000 / 4 / 3 × 4 = 4000.
            return getAdapter().getCount() / getRealCount() / 3 * getRealCount();
        } else {
            return 0;
        }
    }

    public void scrollPageRight(boolean smoothScroll) {
        // Uses the raw index, not the reduced getCurrentItem, so the next page is the one directly
        // to the right.
        setCurrentItem(super.getCurrentItem() + 1, smoothScroll);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 靠近两端时重新定位到中间区域
        if (getRealCount() > 0) {
            // When the raw index has drifted near an end, it resets to real page 0 in the middle.
            int index = super.getCurrentItem();
            if (index <= getRealCount() || index >= getAdapter().getCount()-getRealCount()) {
                setCurrentItem(0);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
