/*
 * Row of indicator dots, one per page, built by setPointCount and driven by selectPoint. All sizes
 * are multiples of pointUnit (3dp): the selected dot is a 6-unit pill at full alpha and the others
 * are 2-unit circles at half alpha. Changes between them animate over 300 ms. With fewer than two
 * pages the view hides itself.
 */
package com.belvara.taofen8.widget.bannerpager;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvara.android.roundedtextview.RoundedTextView;
import com.belvara.taofen8.sdk.util.ScreenUtil;

public class BannerPointView extends LinearLayout {
    /**
     * 3dp in pixels; every width, height, radius and margin derives from it.
     */
    private final int pointUnit;
    private int pointColor = Color.WHITE;
    /**
     * False when there are fewer than two dots, in which case selectPoint does nothing.
     */
    private boolean pointEnable;
    public BannerPointView(Context context) {
        this(context, null);
    }

    public BannerPointView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerPointView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        pointUnit = ScreenUtil.dpToPx(context, 3.0F);
    }

    private void animateToSelected(final TextView textView) {
        if (textView == null || textView.isSelected()) {
            return ;
        }

        // Alpha animates from its current value, while the listener grows the width linearly from
        // 2 to 6 units. With a 9px unit, step is 36/300 = 0.12 px/ms, so at 150 ms the width is 18
        // + 18 = 36px; from 300 ms it snaps to exactly 6 units.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView, "alpha", textView
                .getAlpha(), 1f).setDuration(300);

        final float step = (4 * pointUnit) / 300f;

        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float width = 2 * pointUnit + step * animation.getCurrentPlayTime();
                width = animation.getCurrentPlayTime() >= 300 ? 6 * pointUnit : width;
                textView.setWidth(((int) width));
            }
        });

        objectAnimator.start();
        // Marking the state at once, not at the end of the animation, makes a repeat call return
        // early instead of starting a second animation.
        textView.setSelected(true);
    }
    private void animateToUnselected(final TextView textView) {
        if (textView == null || !textView.isSelected()) {
            return ;
        }

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView, "alpha", textView
                .getAlpha(), 0.5f).setDuration(300);

        final float step = (4 * pointUnit) / 300f;

        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Mirrors the selected case, shrinking from 6 to 2 units with elapsed time capped
                // at 300 ms.
                float width = 6 * pointUnit - step * Math.min(animation.getCurrentPlayTime(), 300);
                width = animation.getCurrentPlayTime() >= 300 ? 2 * pointUnit : width;
                textView.setWidth(((int) width));
            }
        });

        objectAnimator.start();
        textView.setSelected(false);
    }
    public void setPointCount(int count) {
        // Rebuilds from scratch, so the previous selection is lost and the first dot starts
        // selected.
        removeAllViews();
        setPointEnable(count > 1);

        if (!pointEnable) {
            return ;
        }


        //margin rect
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = params.leftMargin = pointUnit;
        for (int i = 0; i < count; i++) {
            RoundedTextView roundedTextView = new RoundedTextView(getContext());
            if (i == 0) {
                roundedTextView.setWidth(6 * pointUnit);
                roundedTextView.setAlpha(1);
                roundedTextView.setSelected(true);
            } else {
                roundedTextView.setWidth(2 * pointUnit);
                roundedTextView.setAlpha(0.5f);
                roundedTextView.setSelected(false);
            }
            roundedTextView.setHeight(2 * pointUnit);
            roundedTextView.setRadius(pointUnit);
            // The colour is read here, so setPointColor affects only dots built afterwards.
            roundedTextView.setSolidColor(pointColor == -1 ? Color.WHITE : pointColor);
            addView(roundedTextView, params);
        }
    }

    public void selectPoint(int index) {
        if (!pointEnable) {
            return;
        }
        int childCount = getChildCount();
        // Out-of-range indices are ignored rather than thrown on.
        if (index < 0 || index >= childCount) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            // Every child was created as a RoundedTextView by setPointCount.
            RoundedTextView roundedTextView = (RoundedTextView) getChildAt(i);
            if (index == i) {
                animateToSelected(roundedTextView);
            } else {
                animateToUnselected(roundedTextView);
            }
        }
    }

    public void setPointColor(int color) {
        pointColor = color;
    }

    public void setPointEnable(boolean pointEnable) {
        this.pointEnable = pointEnable;
        setVisibility(pointEnable ? VISIBLE : GONE);
    }
}
