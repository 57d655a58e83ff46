/*
 * Draws text into small bitmaps (a label on a rounded grey background and a rounded price tag) and
 * applies colour or size spans to TextViews. The bitmap builders convert sp to pixels with spToPx,
 * size the bitmap from the measured text width plus padding, draw a rounded rectangle and then
 * white text on a baseline centred vertically in it; any exception returns null. The span helpers
 * build a SpannableString from SpanStyle ranges and leave the TextView untouched when the string
 * is empty or no spans are given.
 */
package com.belvara.haitao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvara.haitao.R;

public final class TextDrawUtil {

    /**
     * 绘制文字到bitmap
     *
     * @param text     要绘制的文字
     * @param textSize 文字大小(单位物理sp)
     */
    public static Bitmap createTextBitmap(Context context, int textSize, String text) {
        try {
            // From here on textSize holds pixels, not sp.
            textSize = spToPx(context, textSize);

            // padding大小
            int DP10 = (int) context.getResources().getDimension(R.dimen.dp10);
            int DP1 = (int) context.getResources().getDimension(R.dimen.dp1);

            // 文字paint
            Paint textPaint = new Paint();
            textPaint.setTextSize(textSize);
            int textWidth = (int) textPaint.measureText(text);
            // Height is taken as the pixel text size, not measured from the font metrics.
            int textHeight = textSize;

            //创建背景描边bitmap
            Bitmap bitmap = Bitmap.createBitmap(textWidth + DP10, textHeight + DP10, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            // Insetting by DP1 on every side keeps the rounded rectangle's edge inside the bitmap.
            RectF rect = new RectF(DP1, DP1, bitmap.getWidth() - DP1, bitmap.getHeight() - DP1);
            paint.setAntiAlias(true);
            // A fully transparent fill leaves the corners outside the rounded rectangle clear.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(context.getResources().getColor(R.color.black_b6b1b1));
            canvas.drawRoundRect(rect, 10, 10, paint);

            // 绘制文字--居中
            Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            drawPaint.setColor(Color.WHITE);
            drawPaint.setTextSize(textSize);
            Paint.FontMetricsInt fontMetricsInt = drawPaint.getFontMetricsInt();
            // Centres the font's top-to-bottom box in rect; top is negative. Example: rect from 3
            // to 57, top -40, bottom 10 gives (54 - 10 - 40) / 2 = 2, baseline 3 + 2 + 40 = 45, so
            // the glyph box spans 5 to 55 with 2 px spare above and below.
            float baseline = rect.top + (rect.bottom - rect.top - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Text is drawn from the left inset plus half the extra padding, using drawPaint's
            // white colour and size.
            canvas.drawText(text, rect.left + DP10 / 2, (int) baseline, drawPaint);

            canvas.save();
            canvas.restore();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text is measured at 10sp, while the tag's height is 7sp plus padding. One paint is
     * reused for background and text, its colour switched in between; any exception returns null.
     */
    public static Bitmap createPriceTagBitmap(Context context, String text) {
        try {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(spToPx(context, 10));
            int textWidth = (int) textPaint.measureText(text);
            int textHeight = spToPx(context, 7);

            int padding = (int) context.getResources().getDimension(R.dimen.dp5);

            int width = textWidth + padding;
            int height = textHeight + padding;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            RectF rect = new RectF(0, 0, width, height);

            textPaint.setColor(ContextCompat.getColor(context, R.color.color_price));
            // The rounded rectangle covers the whole bitmap with a 5 px corner radius.
            canvas.drawRoundRect(rect, 5, 5, textPaint);

            textPaint.setColor(Color.WHITE);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            int baseline = (int) (rect.top + (rect.bottom - rect.top - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top);
            canvas.drawText(text, padding / 2, baseline, textPaint);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each SpanStyle's value is a colour int applied to [start, end); SPAN_EXCLUSIVE_EXCLUSIVE
     * keeps the span from growing when text is inserted at its edges. For example
     * SpanStyle(Color.RED, 0, 3) colours the first three characters. Out-of-range indices throw
     * from setSpan and are not caught.
     */
    public static void setForegroundSpans(TextView text, String string, SpanStyle... spans) {
        if (!TextUtils.isEmpty(string) && spans.length > 0) {
            SpannableString spannableString = new SpannableString(string);
            for (int i = 0; i < spans.length; i++) {
                SpanStyle span = spans[i];
                ForegroundColorSpan colorStyle = new ForegroundColorSpan(span.value);
                spannableString.setSpan(colorStyle, span.start, span.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text.setText(spannableString);
        }
    }

    /**
     * Here SpanStyle.value is a text size for AbsoluteSizeSpan, which reads an int as pixels.
     */
    public static void setAbsoluteSizeSpans(TextView text, String string, SpanStyle... spans) {
        if (!TextUtils.isEmpty(string) && spans.length > 0) {
            SpannableString spannableString = new SpannableString(string);
            for (int i = 0; i < spans.length; i++) {
                SpanStyle span = spans[i];
                AbsoluteSizeSpan sizeStyle = new AbsoluteSizeSpan(span.value);
                spannableString.setSpan(sizeStyle, span.start, span.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text.setText(spannableString);
        }
    }

    /**
     * Adding 0.5 before truncating rounds positive results to the nearest pixel: 10sp at
     * scaledDensity 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
     */
    public static int spToPx(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * value is a colour in setForegroundSpans and a pixel size in setAbsoluteSizeSpans; start and
     * end are character offsets.
     */
    public static class SpanStyle {
        private int value;
        private int start;
        private int end;

        public SpanStyle(int value, int start, int end) {
            this.value = value;
            this.start = start;
            this.end = end;
        }
    }
}
