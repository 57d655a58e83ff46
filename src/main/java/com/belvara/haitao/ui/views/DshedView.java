/*
 * Draws a dashed line through the middle of the view, vertical when the view is taller than it is
 * wide and horizontal otherwise. The constructor sets up one grey Paint with a 1 dp stroke and the
 * dash pattern. setPaintColor changes only that Paint's colour and asks for a redraw. onDraw
 * rebuilds the path from the current size on every pass, so the line follows any resize.
 */
package com.belvara.haitao.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dashed line along the longer side of the view.
 */
public class DshedView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public DshedView(Context context) {
        this(context, null);
    }

    public DshedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(density);
        // Dashes are 4 dp long with 2 dp gaps; at density 3 that is 12 px on and 6 px off.
        mPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 2 * density}, 0));
        // Dash effects on paths need a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * @param color a colour string as Color.parseColor reads it, e.g. "#e31f60"
     */
    public void setPaintColor(String color) {
        mPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The Path field is reused across draws, so it must be cleared first, or each frame would
        // add another segment to it.
        mPath.reset();
        // A square view fails this test and gets the horizontal line.
        if (getHeight() > getWidth()) {
            mPath.moveTo(getWidth() / 2f, 0);
            mPath.lineTo(getWidth() / 2f, getHeight());
        } else {
            mPath.moveTo(0, getHeight() / 2f);
            mPath.lineTo(getWidth(), getHeight() / 2f);
        }
        canvas.drawPath(mPath, mPaint);
    }
}
