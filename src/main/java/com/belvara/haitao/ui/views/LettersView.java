/*
 * Shows 27 labels stacked in equal cells down the view and turns touches into picks of those
 * labels. onDraw and onTouchEvent both divide the height into LETTERS.length cells, so the letter
 * drawn in a cell is the one reported for a touch there. mChosen holds the last reported cell, so
 * a slide reports only when the finger enters a new cell. mChosen is reset when the gesture ends.
 */
package com.belvara.haitao.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical bar of the letters A to Z and #. Touching or sliding over it reports the letter under
 * the finger; lifting the finger reports onCancel.
 */
public class LettersView extends View {

    public interface onLetterChangedListener {
        void onLetterChanged(String letter);

        void onCancel();
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onLetterChangedListener mListener;
    /**
     * -1 matches no cell, so the first touch of each gesture always reports its letter.
     */
    private int mChosen = -1;

    public LettersView(Context context) {
        this(context, null);
    }

    public LettersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterChangedListener(onLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down far enough to centre the glyph in its cell.
            float y = cell * i + cell / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: on a 540 px tall bar, y = 100 gives 100 / 540 * 27 = 5, the letter F. A touch
        // far enough above or below the bar gives an index outside 0 to 26 and is skipped below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != mChosen && index >= 0 && index < LETTERS.length) {
                    mChosen = index;
                    if (mListener != null) {
                        mListener.onLetterChanged(LETTERS[index]);
                    }
                }
                // Returning true for ACTION_DOWN keeps this view receiving the moves and the lift
                // of the same gesture.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChosen = -1;
                if (mListener != null) {
                    mListener.onCancel();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
