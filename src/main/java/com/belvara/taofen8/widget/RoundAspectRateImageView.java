/*
 * Extends AspectRateImageView with rounded corners: it reads a radius from XML and applies a
 * Material ShapeAppearanceModel that rounds all four corners to that radius.
 */
package com.belvara.taofen8.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.belvara.taofen8.sdk.R;

/**
 * 圆角 AspectRateImageView
 */

public class RoundAspectRateImageView extends AspectRateImageView {

    float mRadius = 0;

    public RoundAspectRateImageView(Context context) {
        this(context, null);
    }

    public RoundAspectRateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAspectRateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleAttr is passed on, so a theme style can also supply the radius.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.RoundAspectRateImageView, defStyleAttr, 0);
        mRadius = t.getDimension(R.styleable.RoundAspectRateImageView_radius, mRadius);
        t.recycle();
        setRadius(mRadius);
    }


    public void setRadius(float radius) {
        this.mRadius = radius;
        // A radius of 0 or less leaves the current shape as it is, so setRadius(0) does not undo
        // earlier rounding.
        if (mRadius > 0) {
            setShapeAppearanceModel(new ShapeAppearanceModel.Builder()
                    .setAllCorners(CornerFamily.ROUNDED, mRadius)
                    .build());
        }
    }
}
