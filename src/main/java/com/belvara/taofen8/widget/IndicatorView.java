/*
 * Shows a bar whose width is a fixed fraction of the view's width. The bar slides from the left
 * edge to the right edge as progress goes from 0 to 1, over a rounded track. The bar is a plain
 * child View whose width and left margin are set through FrameLayout params, and the track and the
 * bar both get rounded GradientDrawable backgrounds with the same radius. The width is unknown
 * until layout, so onDraw applies the XML rate and progress the first time a positive width is
 * seen. setProgress moves the bar only once both widths are positive.
 */
package com.belvara.taofen8.widget;

import app.parse.NumberUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvara.taofen8.sdk.R;

/**
 * 一个显示进度条的View
 */
public class IndicatorView extends FrameLayout {

    private View indicatorView;
    private int indicatorColor;
    private int backgroundColor;
    private float radius;
    private float indicatorRate;
    private float progress;
    private int indicatorWidth;
    private int viewWidth;

    public IndicatorView(@NonNull Context context) {
        this(context, null);
    }

    public IndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The child starts with zero width; its real width is set later from indicatorRate.
        indicatorView = new View(context);
        addView(indicatorView, new FrameLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT));

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView, 0, 0);
        if (typedArray != null) {
            radius = typedArray.getDimension(R.styleable.IndicatorView_iv_radius, 0f);
            indicatorColor = typedArray.getColor(R.styleable.IndicatorView_iv_indicator_color, NumberUtils.parseColor(""));
            backgroundColor = typedArray.getColor(R.styleable.IndicatorView_iv_background_color, NumberUtils.parseColor(""));
            indicatorRate = typedArray.getFloat(R.styleable.IndicatorView_iv_indicator_rate, 0);
            progress = typedArray.getFloat(R.styleable.IndicatorView_iv_progress, 0);
            typedArray.recycle();
        }

        applyCornerBackground(indicatorView, indicatorColor, radius);
        applyCornerBackground(this, backgroundColor, radius);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 给view添加圆角效果
     */
    public void applyCornerBackground(@NonNull View view, @ColorInt int color, float radius) {
        GradientDrawable viewDrawable = new GradientDrawable();
        // Eight values, an x and a y radius for each of the four corners, all equal here.
        viewDrawable.setCornerRadii(new float[] {radius, radius, radius, radius, radius, radius, radius, radius});
        viewDrawable.setColor(color);
        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(viewDrawable);
        } else {
            view.setBackground(viewDrawable);
        }
    }

    /**
     * 获取当前的进度
     */
    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        // Runs only while indicatorWidth is still unset, so the stored rate and progress are
        // applied once, on the first draw with a width. A rate of 0 never triggers it.
        if (viewWidth > 0 && indicatorRate > 0 && indicatorWidth <= 0) {
            // setProgress with the stored value returns early. On this first pass the left margin
            // therefore comes from setIndicatorRate, which already reads the stored progress.
            setIndicatorRate(indicatorRate);
            setProgress(progress);
        }
    }

    /**
     * 设置进度条的背景颜色
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // Unchanged colors are skipped. The rounded drawable replaces the plain color that
        // View.setBackgroundColor would otherwise set.
        if (color != backgroundColor) {
            backgroundColor = color;
            applyCornerBackground(this, color, radius);
        }
    }

    /**
     * 设置进度条的颜色
     */
    public void setIndicatorColor(@ColorInt int color) {
        if (color != indicatorColor) {
            indicatorColor = color;
            applyCornerBackground(indicatorView, color, radius);
        }
    }

    /**
     * 设置进度条占据View总宽度的比例
     */
    public void setIndicatorRate(float indicatorRate) {
        this.indicatorRate = indicatorRate;
        // The width is truncated: viewWidth 300 with rate 0.25 gives 75. Before the first draw
        // viewWidth is 0, so the width is 0 and nothing changes until onDraw retries.
        int width = (int) (viewWidth * indicatorRate);

        if (indicatorWidth != width) {
            this.indicatorRate = indicatorRate;
            indicatorWidth = width;
            LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
            // The left margin spreads progress over the free space: (300 - 75) * 0.5 = 112 px.
            params.leftMargin = (int) ((viewWidth - width) * progress);
            indicatorView.setLayoutParams(params);
        }
    }

    /**
     * 设置当前的进度
     */
    public void setProgress(float progress) {
        // Progress is clamped to the range 0 to 1, so 1.5 becomes 1 and -0.2 becomes 0.
        if (progress < 0f) {
            progress = 0f;
        }
        if (progress > 1f) {
            progress = 1f;
        }

        // An equal value is ignored. Otherwise the value is stored even if the bar cannot be
        // placed yet, and onDraw applies it later through setIndicatorRate.
        if (this.progress != progress) {
            this.progress = progress;
            if (viewWidth > 0 && indicatorWidth > 0) {
                //设置左边的距离
                LayoutParams params = new FrameLayout.LayoutParams(indicatorWidth, FrameLayout.LayoutParams.MATCH_PARENT);
                params.leftMargin = (int) ((viewWidth - indicatorWidth) * progress);
                indicatorView.setLayoutParams(params);
            }
        }
    }

    /**
     * 设置四角的圆角半径
     */
    public void setRadius(float radius) {
        // A new radius rebuilds both drawables so the bar and the track keep matching corners.
        if (this.radius != radius) {
            this.radius = radius;
            applyCornerBackground(indicatorView, indicatorColor, radius);
            applyCornerBackground(this, backgroundColor, radius);
        }
    }
}
