/*
 * Animates a fixed number of falling flakes, all drawn with one bitmap. Each flake's position,
 * fall speed and sideways drift sit at one index across four parallel arrays. onDraw draws every
 * flake, moves it by its speed and drift, and puts it back above the top once it leaves the view.
 * It then asks for the next frame.
 */
package com.belvara.haitao.ui.views.snow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Flakes drawn with one bitmap that fall down the view, drift sideways and start again at the
 * top. Nothing is drawn until both the bitmap and the number of flakes are set.
 */
public class SnowView extends View {

    private final Random mRandom = new Random();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mBitmap;
    private int mFlakeNum;
    private float[] mX;
    private float[] mY;
    private float[] mSpeed;
    private float[] mDrift;

    public SnowView(Context context) {
        super(context);
    }

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void setSnowFlakeNum(int num) {
        // Negative counts become zero; the arrays are rebuilt, so earlier flakes are dropped.
        mFlakeNum = Math.max(0, num);
        mX = new float[mFlakeNum];
        mY = new float[mFlakeNum];
        mSpeed = new float[mFlakeNum];
        mDrift = new float[mFlakeNum];
        for (int i = 0; i < mFlakeNum; i++) {
            reset(i, true);
        }
        invalidate();
    }

    private void reset(int i, boolean anywhere) {
        float density = getResources().getDisplayMetrics().density;
        // Before the first layout the size is 0; using at least 1 keeps nextInt from throwing, and
        // onSizeChanged places the flakes again once the size is known.
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        mX[i] = mRandom.nextInt(width);
        // A returning flake starts one bitmap height above the top, so it slides in; a new one
        // starts anywhere in the view.
        mY[i] = anywhere ? mRandom.nextInt(height) : -(mBitmap != null ? mBitmap.getHeight() : 0);
        // Each frame a flake falls 1 to 3 dp and drifts between -0.5 and 0.5 dp.
        mSpeed[i] = (1 + mRandom.nextFloat() * 2) * density;
        mDrift[i] = (mRandom.nextFloat() - 0.5f) * density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < mFlakeNum; i++) {
            reset(i, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null || mFlakeNum == 0 || getVisibility() != VISIBLE) {
            return;
        }
        for (int i = 0; i < mFlakeNum; i++) {
            canvas.drawBitmap(mBitmap, mX[i], mY[i], mPaint);
            mY[i] += mSpeed[i];
            mX[i] += mDrift[i];
            // A flake is reset when it falls past the bottom or drifts fully past either side.
            if (mY[i] > getHeight() || mX[i] < -mBitmap.getWidth() || mX[i] > getWidth()) {
                reset(i, false);
            }
        }
        postInvalidateOnAnimation();
    }
}
