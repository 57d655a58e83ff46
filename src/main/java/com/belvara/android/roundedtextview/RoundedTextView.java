/*
 * TextView whose background is a GradientDrawable built from four corner radii, a stroke width,
 * and a solid color and a stroke color, each of which may vary by state. The values come from XML
 * attributes or from the setters, and each setter ends in updateDrawable(). That method turns null
 * color lists into transparent and applies their default colors. drawableStateChanged picks the
 * colors for the current state. updateDrawable(int, int) builds a new background only when the
 * colors differ from the pair last applied, which is kept in mCurSolidColor and mCurStrokeColor.
 */
package com.belvara.android.roundedtextview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

public class RoundedTextView extends AppCompatTextView {

    /**
     * Eight floats, an x and a y radius for each corner, in the order top-left, top-right,
     * bottom-right, bottom-left that GradientDrawable.setCornerRadii expects.
     */
    private float[] mRadius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    private int mStrokeWidth = 0;
    private ColorStateList mStrokeColor;
    private ColorStateList mSolidColor;

    /**
     * Colors last applied to the background, both 0 at first. With no color attributes both
     * defaults are 0 as well, so the background set in XML is left in place.
     */
    private int mCurSolidColor = 0;
    private int mCurStrokeColor = 0;

    public RoundedTextView(Context context) {
        this(context, null);
    }

    public RoundedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read with no default style. The array is recycled right after initAttributeArray, so it
        // must not be kept.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RoundedTextView, 0, 0);
        initAttributeArray(a);
        a.recycle();
    }

    private void initAttributeArray(TypedArray a) {
        float radius = a.getDimension(R.styleable.RoundedTextView_rb_radius, 0);
        float topLeftRadius = a.getDimension(R.styleable.RoundedTextView_rb_topLeftRadius,
                0);
        float topRightRadius = a.getDimension(
                R.styleable.RoundedTextView_rb_topRightRadius, 0);
        float bottomLeftRadius = a.getDimension(
                R.styleable.RoundedTextView_rb_bottomLeftRadius, 0);
        float bottomRightRadius = a.getDimension(
                R.styleable.RoundedTextView_rb_bottomRightRadius, 0);

        // Corner values take precedence, and rb_radius is used only when all four are 0. For
        // example, radius 8 alone gives 8 on every corner, while topLeftRadius 4 gives 4, 0, 0, 0
        // and the radius is ignored.
        if (topLeftRadius == 0 && topRightRadius == 0 && bottomLeftRadius == 0
                && bottomRightRadius == 0) {
            topLeftRadius = radius;
            topRightRadius = radius;
            bottomLeftRadius = radius;
            bottomRightRadius = radius;
        }

        mRadius[0] = mRadius[1] = topLeftRadius;
        mRadius[2] = mRadius[3] = topRightRadius;
        mRadius[4] = mRadius[5] = bottomRightRadius;
        mRadius[6] = mRadius[7] = bottomLeftRadius;

        mStrokeColor = a.getColorStateList(R.styleable.RoundedTextView_rb_strokeColor);
        // getDimension returns float pixels and the cast truncates them, so 1.5 becomes 1. The
        // default keeps the current width of 0.
        mStrokeWidth = (int) a.getDimension(R.styleable.RoundedTextView_rb_strokeWidth, mStrokeWidth);

        mSolidColor = a.getColorStateList(R.styleable.RoundedTextView_rb_solidColor);
        updateDrawable();
    }

    private void updateDrawable() {
        // A null list becomes transparent (0), so getDefaultColor below cannot be called on null.
        mSolidColor = mSolidColor == null ? ColorStateList.valueOf(0) :
                mSolidColor;
        mStrokeColor = mStrokeColor == null ? ColorStateList.valueOf(0) :
                mStrokeColor;

        // Only the default colors are applied here. Colors for a particular state come later,
        // through updateState.
        updateDrawable(mSolidColor.getDefaultColor(), mStrokeColor.getDefaultColor());
    }

    private void updateState() {
        int[] state = getDrawableState();
        // For a stateful list, this takes the color for the current drawable state and falls back
        // to the color last applied. A list with a single color keeps the current color, because
        // updateDrawable has already applied it.
        int solidColor = mSolidColor == null ? mCurSolidColor : mSolidColor.isStateful() ? mSolidColor.getColorForState(state, mCurSolidColor) : mCurSolidColor;
        int strokeColor = mStrokeColor == null ? mCurStrokeColor : mStrokeColor.isStateful() ? mStrokeColor.getColorForState(state, mCurStrokeColor) : mCurStrokeColor;

        updateDrawable(solidColor, strokeColor);
    }

    private void updateDrawable(int solidColor, int strokeColor) {
        // Unchanged colors skip the rebuild; setRadius and setStroke clear the applied colors
        // first, so a new radius or stroke width is drawn at once.
        if (solidColor == mCurSolidColor && strokeColor == mCurStrokeColor) {
            return;
        }

        // Radii and stroke width are read from the fields only at this point, so they take effect
        // only when a new drawable is built here.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(mRadius);
        drawable.setColor(solidColor);
        drawable.setStroke(mStrokeWidth, strokeColor);
        // setBackground exists only from API 16 (JELLY_BEAN). Older versions use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
        // The colors are recorded after they are applied, so the next call compares against what
        // is actually drawn.
        mCurSolidColor = solidColor;
        mCurStrokeColor = strokeColor;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Reapplies the colors that match the new state, for example a pressed or disabled color
        // from a stateful list.
        updateState();
    }

    /**
     * 设置圆弧大小
     */
    public void setRadius(float radius) {
        // All eight entries get the same value, so every corner is round with equal x and y radii.
        for (int i = 0; i < mRadius.length; i++) {
            mRadius[i] = radius;
        }
        mCurSolidColor = mCurStrokeColor = 0;
        updateDrawable();
    }

    /**
     * 设置圆弧大小
     */
    public void setRadius(float topLeftRadius, float topRightRadius, float bottomRightRadius,
                          float bottomLeftRadius) {
        // Parameters run clockwise from the top-left, in the same order as the array.
        mRadius[0] = mRadius[1] = topLeftRadius;
        mRadius[2] = mRadius[3] = topRightRadius;
        mRadius[4] = mRadius[5] = bottomRightRadius;
        mRadius[6] = mRadius[7] = bottomLeftRadius;
        mCurSolidColor = mCurStrokeColor = 0;
        updateDrawable();
    }

    /**
     * Null makes the fill transparent. These color setters do not clear the cached colors, so a
     * new background is built only if the new default color differs from the one applied.
     */
    public void setSolidColor(ColorStateList color) {
        mSolidColor = color;
        updateDrawable();
    }

    public void setSolidColor(@ColorInt int color) {
        mSolidColor = ColorStateList.valueOf(color);
        updateDrawable();
    }

    public void setStrokeColor(ColorStateList color) {
        mStrokeColor = color;
        updateDrawable();
    }

    public void setStrokeColor(@ColorInt int color) {
        mStrokeColor = ColorStateList.valueOf(color);
        updateDrawable();
    }

    public void setStroke(ColorStateList color, int width) {
        mStrokeColor = color;
        mStrokeWidth = width;
        mCurSolidColor = mCurStrokeColor = 0;
        updateDrawable();
    }

    /**
     * Width in whole pixels. A width of 0 draws no visible stroke.
     */
    public void setStroke(@ColorInt int color, int width) {
        mStrokeColor = ColorStateList.valueOf(color);
        mStrokeWidth = width;
        mCurSolidColor = mCurStrokeColor = 0;
        updateDrawable();
    }

}
