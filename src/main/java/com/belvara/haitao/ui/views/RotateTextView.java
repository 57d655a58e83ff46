/*
 * Text view drawn at an angle read from the hh_angle attribute, rotating the canvas before the
 * normal text drawing.
 */
package com.belvara.haitao.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvara.haitao.R;

public class RotateTextView extends TextView {

    private float mAngle;

    public RotateTextView(Context context) {
        this(context, null);
    }

    public RotateTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.hh_RotateTextView);
        // Without attributes the angle stays 0, so the text draws unrotated.
        if (null != attrs) {
            mAngle = typedArray.getFloat(R.styleable.hh_RotateTextView_hh_angle, 0);
        }
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotates by mAngle degrees about the point (1, 0), near the top-left corner. It must come
        // before super.onDraw to affect the text.
        canvas.rotate(mAngle, 1, 0);
        super.onDraw(canvas);

    }
}
