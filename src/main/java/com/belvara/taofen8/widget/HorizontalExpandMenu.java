/*
 * Draws a rounded, stroked pill-shaped container that sizes itself from its measure specs and lays
 * out at most one child, inset on each side by half its height. Measuring sets width, height and
 * the inset; onLayout then places the child between the insets while the menu is expanded, or
 * hides it when collapsed. The inner Animation, when run, recomputes animatedWidth from fullWidth
 * and the interpolated time, and re-lays out the menu anchored at the right edge captured on the
 * first layout. Once the animation has ended, onSizeChanged snaps a collapsed menu to a slot at
 * that edge that is about as wide as the menu is tall.
 */
package com.belvara.taofen8.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.belvara.taofen8.sdk.R;
import com.belvara.taofen8.sdk.util.ScreenUtil;

/**
 * Horizontally collapsible menu. Can host only single child view.
 */
public class HorizontalExpandMenu extends RelativeLayout {
    private Context context;
    private AttributeSet attributeSet;
    private int defaultWidth;
    private int defaultHeight;
    private int backgroundColor;
    private int strokeColor;
    private float strokeWidth;
    private float cornerRadius;
    private int width;
    private int height;

    /**
     * Half the measured height (integer division), used as the child's horizontal padding and as
     * half the width a collapsed menu keeps; a height of 80 px gives an inset of 40.
     */
    private int inset;

    /**
     * Vertical bounds for the child, reset to 0 and the measured height on every measure and draw.
     */
    private float layoutTop;
    private float layoutBottom;

    /**
     * Width left for the child: the measured width minus both insets. The animation scales
     * animatedWidth between 0 and this value.
     */
    private float fullWidth;
    private float animatedWidth;

    /**
     * Right coordinate taken from the first layout pass only. The animation and the collapsed snap
     * keep this edge fixed while the left edge moves.
     */
    private int rightEdge;
    private View child;

    /**
     * firstLayout gates the one-time capture of rightEdge, expanded starts true, and
     * animationEnded is set only by the animation listener.
     */
    private boolean firstLayout;
    private boolean expanded;
    private boolean animationEnded;

    private ExpandAnimation expandAnimation;

    public HorizontalExpandMenu(Context context) {
        super(context);
        this.context = context;

        initAttributes();
    }

    public HorizontalExpandMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.attributeSet = attrs;

        initAttributes();
    }

    private void initAttributes() {
        TypedArray attributesArray = context.obtainStyledAttributes(
                attributeSet, R.styleable.HorizontalExpandMenu);

        // Defaults used when the parent does not fix the size: 40 dp each way, converted to
        // pixels.
        defaultWidth = ScreenUtil.dpToPx(context, 40.0F);
        defaultHeight = ScreenUtil.dpToPx(context, 40.0F);

        backgroundColor = attributesArray.getColor(
                R.styleable.HorizontalExpandMenu_back_color, Color.WHITE);

        strokeWidth = attributesArray.getDimension(
                R.styleable.HorizontalExpandMenu_stroke_size, 1);

        strokeColor = attributesArray.getColor(
                R.styleable.HorizontalExpandMenu_stroke_color, Color.GRAY);

        // The default 20 dp radius is half the 40 dp default height, so the default background is
        // a full pill.
        cornerRadius = attributesArray.getDimension(
                R.styleable.HorizontalExpandMenu_corner_radius,
                ScreenUtil.dpToPx(context, 20.0F));

        attributesArray.getInteger(R.styleable.HorizontalExpandMenu_expand_time, 100);

        // Returns the TypedArray to the pool, so no attribute may be read after this line.
        attributesArray.recycle();

        firstLayout = true;
        expanded = true;
        animationEnded = false;

        expandAnimation = new ExpandAnimation();
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Marks completion, which lets the next onSizeChanged snap a collapsed menu to the
                // right edge.
                animationEnded = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void resetBounds() {
        layoutTop = 0;
        layoutBottom = height;
    }

    /**
     * EXACTLY takes the spec size, AT_MOST caps the default at the spec size, and UNSPECIFIED
     * keeps the default. For example, a default of 80 with AT_MOST 60 gives 60, and with AT_MOST
     * 200 gives 80.
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if(specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void applyBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        // The stroke width is truncated to whole pixels, so a 1.5 px dimension draws as 1 px.
        background.setStroke((int) strokeWidth, strokeColor);
        background.setCornerRadius(cornerRadius);

        setBackground(background);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restores the child's vertical bounds to the full height before each draw.
        resetBounds();
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only the first layout records rightEdge; later passes keep that anchor.
        if (firstLayout) {
            rightEdge = getRight();
            firstLayout = false;
        }

        if (getChildCount() > 0) {
            child = getChildAt(0);

            if (expanded) {
                // The left is at inset and the right coordinate is width minus two insets; with
                // width 300 and inset 40 the child spans 40 to 220.
                child.layout(inset, (int) (layoutTop), width - inset * 2, (int) (layoutBottom));

                // The new params give the child the menu's full width and height, with a right
                // margin of three insets. They take effect on a later layout pass.
                RelativeLayout.LayoutParams params = new LayoutParams(width, height);
                params.setMargins(0, 0, inset * 3, 0);
                child.setLayoutParams(params);
            } else child.setVisibility(GONE);
        }

        // The check runs after the first child has been handled, so a second child throws only
        // when layout reaches this point.
        if (getChildCount() > 1) {
            throw new IllegalStateException("HorizontalExpandMenu can host only one direct child");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass pass measures the children; the menu's own size is replaced below by
        // setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int calculatedWidth = measureSize(defaultWidth, widthMeasureSpec);
        int calculatedHeight = measureSize(defaultHeight, heightMeasureSpec);
        height = calculatedHeight;
        width =  calculatedWidth;
        inset = calculatedHeight / 2;

        resetBounds();

        setMeasuredDimension(width, height);

        // With width 300 and inset 40, fullWidth is 220, and the animated width starts fully
        // expanded.
        fullWidth = width - inset * 2;
        animatedWidth = fullWidth;

        // A background set elsewhere, for example in XML, is kept; the generated drawable is
        // applied only when there is none.
        if (getBackground() == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            applyBackground();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps width in step with the size the parent actually assigned.
        width = w;

        if (animationEnded && ! expanded) {
            // set the menu to the right position after the  width animated to zero (menu collapsed)
            layout(rightEdge - inset * 2, getTop(), rightEdge, getBottom());
        }
    }

    /**
     * On every frame it hides the child, then moves the menu's left edge to rightEdge minus two
     * insets minus animatedWidth, with the right edge kept at rightEdge.
     */
    private class ExpandAnimation extends Animation {
        ExpandAnimation() {
            super();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            final float newLeft = rightEdge - inset * 2;
            float newWidth;

            if (child != null) child.setVisibility(GONE);

            if (expanded) {
                // Expanding grows the width from 0 to fullWidth. The child becomes visible again
                // only when the interpolated time is exactly 1, so it stays hidden until the final
                // frame.
                animatedWidth = fullWidth * interpolatedTime;

                if (animatedWidth == fullWidth && child != null) {
                    child.setVisibility(VISIBLE);
                }
            } else {
                // Collapsing shrinks the width from fullWidth to 0; fullWidth 220 at time 0.25
                // gives 165.
                newWidth = fullWidth - fullWidth * interpolatedTime;
                animatedWidth = newWidth;
            }

            // With rightEdge 300, inset 40 and animatedWidth 165, the left edge is 300 - 80 - 165
            // = 55.
            layout((int) (newLeft - animatedWidth), getTop(), rightEdge, getBottom());

            // Asks for a redraw at the new bounds; this call is usable from any thread.
            postInvalidate();
        }
    }
}
