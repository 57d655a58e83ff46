package com.belvara.haitao.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.belvara.taofen8.widget.IndicatorView;

/**
 * IndicatorView driven by a ViewPager: the bar is one page wide and sits at the selected page.
 */
public class Indicator extends IndicatorView {

    private int mCount;

    public Indicator(Context context) {
        super(context);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Indicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses setOnPageChangeListener, which LoopViewPager turns into real page positions.
     */
    @SuppressWarnings("deprecation")
    public void attach2ViewPager(ViewPager viewPager) {
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setProgress(mCount > 1 ? position % mCount / (float) (mCount - 1) : 0f);
            }
        });
    }

    public void resetIndicator(int count) {
        mCount = count;
        setIndicatorRate(count > 0 ? 1f / count : 1f);
        setProgress(0f);
    }
}
