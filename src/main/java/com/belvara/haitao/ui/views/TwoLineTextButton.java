/*
 * While its ordinary text is empty, this button paints two custom lines centered horizontally: the
 * top line just above the vertical middle and an optional bottom line below it. Texts and sizes
 * come from XML attributes, and both paints start white. The setters replace the texts or colors
 * used by the next onDraw.
 */
package com.belvara.haitao.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.belvara.haitao.R;

public class TwoLineTextButton extends AppCompatButton {

    private String top_text;
    private float top_text_size;
    private String bot_text;
    private float bot_text_size;
    private int top_text_color;
    private int bot_text_color;

    public TwoLineTextButton(Context context) {
        this(context, null);
    }

    public TwoLineTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoLineTextButton);
        top_text = a.getString(R.styleable.TwoLineTextButton_top_text);
        // The default of 14 is in raw pixels, not scaled.
        top_text_size = a.getDimensionPixelSize(R.styleable.TwoLineTextButton_top_text_size, 14);
        bot_text = a.getString(R.styleable.TwoLineTextButton_bot_text);
        bot_text_size = a.getDimensionPixelSize(R.styleable.TwoLineTextButton_bot_text_size, 14);
        a.recycle();
        topPaint = new TextPaint();
        topPaint.setTextSize(top_text_size);
        topPaint.setColor(Color.WHITE);
        topPaint.setAntiAlias(true);
        botPaint = new TextPaint();
        botPaint.setTextSize(bot_text_size);
        botPaint.setColor(Color.WHITE);
        botPaint.setAntiAlias(true);
    }

    TextPaint topPaint;
    TextPaint botPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Any ordinary button text discards both custom lines, which come back only through
        // setTop_text or setBot_text.
        if (!TextUtils.isEmpty(getText())) {
            top_text = null;
            bot_text = null;
        }

        // Without a top line nothing is painted, even when a bottom line is set.
        if (TextUtils.isEmpty(top_text)) {
            return;
        }
        // Zero counts as unset, so the paint keeps its current color.
        if (top_text_color != 0) {
            topPaint.setColor(top_text_color);
        }
        if (bot_text_color != 0) {
            botPaint.setColor(bot_text_color);
        }
        {
            Rect rect = new Rect();
            topPaint.getTextBounds(top_text, 0, top_text.length(), rect);
            int textH = rect.height();
            float textW = topPaint.measureText(top_text);
            int x = (int) (getWidth() - textW) / 2;
            // The baseline sits half the top text's bounds height above the middle: a height of
            // 100 and bounds of 20 give y = 40.
            int y = getHeight() / 2 - textH / 2;
            canvas.drawText(top_text, x, y, topPaint);
        }
        if (!TextUtils.isEmpty(bot_text)) {
            Rect rect = new Rect();
            botPaint.getTextBounds(bot_text, 0, bot_text.length(), rect);
            int textH = rect.height();
            float textW = botPaint.measureText(bot_text);
            int x = (int) (getWidth() - textW) / 2;
            // The baseline is one bottom-text height below the middle: a height of 100 and bounds
            // of 18 give y = 68.
            int y = getHeight() / 2 + textH;
            canvas.drawText("" + bot_text, x, y, botPaint);
        }
    }

    public void setTop_text(String top_text) {
        this.top_text = top_text;
        invalidate();
    }

    public void setBot_text(String bot_text) {
        this.bot_text = bot_text;
        invalidate();
    }

    /**
     * Does not invalidate, so the color applies on the next redraw.
     */
    public void setTop_text_color(int top_text_color) {
        this.top_text_color = top_text_color;
    }

    public void setBot_text_color(int bot_text_color) {
        this.bot_text_color = bot_text_color;
    }
}
