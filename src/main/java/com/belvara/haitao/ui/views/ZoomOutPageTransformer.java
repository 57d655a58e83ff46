package com.belvara.haitao.ui.views;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    /**
     * Smallest scale. Any page more than 0.1 from the centre is already at 0.9, while position
     * 0.05 gives 0.95.
     */
    public static final float MIN_SCALE = 0.9f;
    /**
     * At 1 the alpha formula always gives 1, so only scale changes.
     */
    public static final float MIN_ALPHA = 1.0f;

    @Override
    public void transformPage(View view, float position) {
        view.getWidth();
        view.getHeight();

        if (position < -1) { // [-Infinity,-1) 此页面在左侧
            // This page is way off-screen to the left.
            view.setAlpha(MIN_ALPHA);
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);

        } else if (position <= 1) { // [-1,1]
            //[-1,0]离开中心的情况   ,[0,1]中心向右的情况
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            // Both axes use the same factor to keep the aspect ratio.
            view.setScaleY(scaleFactor);

            // Alpha from the scale factor; stays at MIN_ALPHA while MIN_ALPHA is 1.
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) /
                    (1 - MIN_SCALE) * (1 - MIN_ALPHA));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(MIN_ALPHA);
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        }
    }
}
