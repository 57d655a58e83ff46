/*
 * ViewPager that always wraps its adapter in LoopPagerAdapterWrapper and, when auto-looping is
 * enabled, moves forward one page every five seconds through a Handler message that queues itself
 * again. Auto-advance starts on attach and on touch release or cancel, and stops on touch down or
 * move and on detach. openAutoLooper clears any queued message before queuing a new one, so only
 * one is pending, and it queues only when there is more than one real page. A listener given to
 * setOnPageChangeListener receives positions reduced to the real page index.
 */
package com.belvara.common.views.loopviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvara.taofen8.widget.bannerpager.FixedSpeedScroller;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 处理一定时间后自动加载进入下一页
 */
public class LoopViewPager extends ViewPager implements View.OnAttachStateChangeListener {
    /**
     * Milliseconds between automatic page changes.
     */
    private static final int CHANGE_DELAY = 5000;
    private static final int MSG_CHANGE_SELECTION = 10000001;
    /**
     * Holds the pager weakly, so queued messages do not keep a detached view in memory.
     */
    private static class BannerHandler extends Handler {
        private final WeakReference<LoopViewPager> pagerRef;

        public BannerHandler(LoopViewPager bannerLayout) {
            this.pagerRef = new WeakReference<LoopViewPager>(bannerLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            LoopViewPager viewPager = pagerRef.get();
            // Once the pager is collected the message is dropped and the chain ends.
            if (viewPager == null) {
                return;
            }

            if (msg.what == MSG_CHANGE_SELECTION) {
                if (viewPager.getAdapter() != null) {
                    // Smooth-scrolls to the next virtual page; the wrapper's extra copies let this
                    // go past the last real page onto the first.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    // Queues itself again only while an adapter is set.
                    this.sendEmptyMessageDelayed(MSG_CHANGE_SELECTION, CHANGE_DELAY);
                }
            }
        }
    };
    private final BannerHandler mBannerHandler = new BannerHandler(this);
    /**
     * The caller's listener, fed by the wrapping listener in setOnPageChangeListener.
     */
    private ViewPager.OnPageChangeListener mOutOnPageChangeListener;
    // 是否需要定时轮播
    private boolean mIsNeedLooper;


    /**
     * Swaps ViewPager's private mScroller for a FixedSpeedScroller through reflection; on failure
     * the stack trace is printed and the default scroller stays.
     */
    public void fixedSpeedScroller() {
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            Interpolator mInterpolator = new DecelerateInterpolator();
            FixedSpeedScroller mScroller = new FixedSpeedScroller(getContext(), mInterpolator);
            mField.set(this, mScroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the pager start and stop its own timer as it is attached and detached.
        addOnAttachStateChangeListener(this);
    }

    /**
     * Real page count, e.g. five for a wrapper showing 15000 positions; zero when there is no
     * adapter or it is empty.
     */
    public int getRealCount() {
        if (getAdapter() == null || getAdapter().getCount() <= 0) {
            return 0;
        }
        if (getAdapter() instanceof LoopPagerAdapterWrapper) {
            return ((LoopPagerAdapterWrapper) getAdapter()).getRealCount();
        } else {
            return getAdapter().getCount();
        }
    }

    /**
     * Only records the flag; it takes effect at the next attach or touch, or an explicit
     * openAutoLooper(true).
     */
    public void needAutoLooper(boolean isNeed) {
        this.mIsNeedLooper = isNeed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mIsNeedLooper) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pauses while the finger is down or moving, so no page change happens under
                    // it.
                    openAutoLooper(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    openAutoLooper(false);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Each release restarts the full five-second delay.
                    openAutoLooper(true);
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        openAutoLooper(mIsNeedLooper);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        openAutoLooper(false);
    }

    /**
     * 开启或关闭自动轮播
     */
    public void openAutoLooper(boolean isOpen) {
        if (mBannerHandler.hasMessages(MSG_CHANGE_SELECTION)) {
            mBannerHandler.removeMessages(MSG_CHANGE_SELECTION);
        }
        // Zero or one real page never loops.
        if (isOpen && getRealCount() > 1) {
            mBannerHandler.sendEmptyMessageDelayed(MSG_CHANGE_SELECTION, CHANGE_DELAY);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Every adapter is wrapped; a null adapter throws, because the wrapper registers an
        // observer on it.
        super.setAdapter(new LoopPagerAdapterWrapper(adapter));
        // Virtual position 0 maps to real page 0.
        setCurrentItem(0);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.mOutOnPageChangeListener = listener;
        // Only this listener sees reduced positions; listeners added with addOnPageChangeListener
        // get virtual ones.
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOutOnPageChangeListener != null) {
                    mOutOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                if (getRealCount() > 0) {
                    // E.g. virtual position 12 over five pages becomes 2.
                    position = position % getRealCount();
                }
                if (mOutOnPageChangeListener != null) {
                    mOutOnPageChangeListener.onPageScrolled(position, positionOffset,
                            positionOffsetPixels);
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
}
