/*
 * Draws one line of text with its characters spread evenly across the view's full width, the first
 * at the left edge. Text and colour come from the space_text and text_color attributes or from
 * setText, and the text size is fixed at 14sp. onDraw measures the whole string, splits the
 * leftover width into equal gaps between characters and draws each character on its own.
 */
package com.belvara.haitao.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.belvara.haitao.R;
import com.belvara.taofen8.sdk.util.ScreenUtil;

public class SpacingTextView extends View {


    private TextPaint mTextPaint;
    private Paint mPaint;
    private CharSequence mTitle = "";
    private Rect mBounds;


    public SpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }


    private void init(AttributeSet set) {

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(ScreenUtil.spToPx(getContext(), 14.0F));

        // The TextPaint is copied after the text size is set, so measuring with it matches the
        // size mPaint draws with.
        mTextPaint = new TextPaint(mPaint);

        mBounds = new Rect();

        if (set != null) {
            TypedArray array = getContext().obtainStyledAttributes(set, R.styleable.SpacingTextView);

            CharSequence text = array.getText(R.styleable.SpacingTextView_space_text);
            int textColor = array.getColor(R.styleable.SpacingTextView_text_color, Color.BLACK);
            mPaint.setColor(textColor);
            array.recycle();

            if (!TextUtils.isEmpty(text)) {
                setText(text);
            }
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int titleWidth = (int) mTextPaint.measureText(mTitle, 0, mTitle.length());
        // Example: width 200 and "ABC" measuring 60 give a space of (200 - 60) / 2 = 70, so with
        // 20-pixel characters they start at 0, 90 and 180. A one-character title is drawn once and
        // its gap is never used, and an empty title draws nothing.
        int space = (int) (((getWidth() - titleWidth) * 1.0f) / (mTitle.length() - 1));

        int len = mTitle.length();

        mPaint.getTextBounds(mTitle.toString(), 0, len, mBounds);
        int start = 0;
        for (int index = 0; index < len; index++) {

            String c = String.valueOf(mTitle.charAt(index));
            int width = (int) mTextPaint.measureText(c, 0, 1);
            canvas.drawText(c, start, mBounds.height(), mPaint);

            start += width + space;

        }

    }

    public void setText(CharSequence charSequence) {
        mTitle = charSequence;
        invalidate();
    }

    public SpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SpacingTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

}
