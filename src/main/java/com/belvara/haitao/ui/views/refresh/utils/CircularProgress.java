/*
 * Draws a 270-degree gray arc and turns it by redrawing itself. Each onDraw draws at the current
 * start angle, then, while the view and its ancestors are shown, advances the angle and asks for
 * another frame. The loop therefore stops as soon as the view is hidden, and it goes on again with
 * the next draw.
 */
package com.belvara.haitao.ui.views.refresh.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spinning arc shown while something loads. It animates only while it is shown.
 */
public class CircularProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mStartAngle;

    public CircularProgress(Context context) {
        this(context, null);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.GRAY);
        // 3 dp stroke with round caps.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 30 dp square; resolveSize takes an exact size from the parent when one is
        // given, or caps the 30 dp at the parent's limit.
        int size = (int) (30 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centered on the oval's edge, so insetting by its full width keeps the
        // stroke and the round caps inside the view.
        float inset = mPaint.getStrokeWidth();
        mBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(mBounds, mStartAngle, 270, false, mPaint);
        if (isShown()) {
            // One full turn a second at 60 frames a second.
            mStartAngle = (mStartAngle + 6) % 360;
            postInvalidateOnAnimation();
        }
    }
}
