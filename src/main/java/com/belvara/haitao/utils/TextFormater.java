/*
 * Draws short text as a rounded-rectangle label bitmap and applies colour or size spans to
 * TextViews. insertKeyword turns a keyword into such a label via createBitmap and shows it as one
 * ImageSpan over the whole text, falling back to plain text when drawing fails. The createBitmap
 * overloads and createBmpForDiscount share one recipe: measure the text, add a padding dimension
 * to get the bitmap size, fill a rounded rectangle, then draw white text on a vertically centred
 * baseline. sp2px converts sizes for all of them, and the two span setters apply CustomSpan
 * ranges.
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
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvara.haitao.R;

public final class TextFormater {

    /**
     * 在不改变历史搜索的情况下插入关键词bitamp
     *
     * @param editText
     * @param dataStr
     */
    public static void insertKeyword(Context context, EditText editText, String dataStr) {
        // Null or empty keywords leave the EditText untouched.
        if (!TextUtils.isEmpty(dataStr)) {
            Bitmap bitmap = createBitmap(context, dataStr);//将文字变成bitmap
            if (bitmap != null) {
                ImageSpan imgSpan = new ImageSpan(context, bitmap);//将bitmap变成ImageSpan
                SpannableString spanString = new SpannableString(dataStr);//用文字创建SpannableString
                // The image span covers every character, so the field shows one label while its
                // text still holds the keyword.
                spanString.setSpan(imgSpan, 0, dataStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                editText.setText(spanString);//将SpannableString设置上去
                editText.setFocusable(false);
            } else {
                // createBitmap returned null because drawing threw, so the keyword is shown as
                // plain text instead.
                editText.setText(dataStr);
            }
        }
    }

    /**
     * 将文字转成bitmap
     *
     * @param text
     * @return
     */
    public static Bitmap createBitmap(Context context, String text) {
        try {
            int textSize = sp2px(context, 14f);
            Paint textPaint = new Paint();
            textPaint.setTextSize(textSize);

            /** 文字的长度 */
            int textW = (int) textPaint.measureText(text);

            int padding = (int) context.getResources().getDimension(R.dimen.dp10);
            int rectViewW = textW + padding;
            // Height is the text size, not the measured glyph height, plus the same padding; e.g.
            // 14sp at scaledDensity 3.0 is 42 px, so with a 30 px padding and 120 px text width
            // the bitmap is 150 × 72.
            int rectViewH = textSize + padding;
            Bitmap bitmap = Bitmap.createBitmap(rectViewW, rectViewH, Bitmap.Config.ARGB_4444);
            /** 画布 */
            Canvas canvas = new Canvas(bitmap);
            Paint rectPaint = new Paint();
            /** 边框图 */
            RectF rectF = new RectF(0, 0, rectViewW, rectViewH);
            /** 去锯齿 */
            rectPaint.setAntiAlias(true);
            /** 透明色 */
            canvas.drawARGB(0, 0, 0, 0);
            /** 灰白色 */
            rectPaint.setColor(context.getResources().getColor(R.color.black_b6b1b1));
            /** 画矩形 */
            canvas.drawRoundRect(rectF, 10, 10, rectPaint);

            Paint txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            txtPaint.setColor(Color.WHITE);
            txtPaint.setTextSize(textSize);
            // fontMetricsInt.top is negative and bottom positive, and the baseline formula centres
            // that box in the rectangle. Example: height 72, top -44, bottom 12 gives (72 - 12 -
            // 44) / 2 = 8, then 8 + 44 = 52, leaving 8 px above and below the glyph box.
            Paint.FontMetricsInt fontMetricsInt = txtPaint.getFontMetricsInt();
            //基线中间点的y轴计算公式
            int baseliney = (int) (rectF.top + (rectF.bottom - rectF.top - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top);

            /** 画文字 */
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The x offset of padding / 2 splits the dp10 padding evenly on both sides; txtPaint keeps
            // its default left alignment.
            canvas.drawText(text, rectF.left + padding / 2, baseliney, txtPaint);

            canvas.save();
            canvas.restore();

            return bitmap;
        } catch (Exception e) {
            // Any exception while measuring or drawing yields null; insertKeyword relies on that
            // to fall back to plain text.
            return null;
        }
    }

    /**
     * 将文字转成bitmap
     *
     * @param text
     * @return
     */
    public static Bitmap createBitmap(Context context, int textSizeSp, String text) {
        try {
            // Same drawing as the 14sp overload, but with a caller-chosen size and the rectangle
            // inset on every side.
            int textSize = sp2px(context, textSizeSp);
            Paint textPaint = new Paint();
            textPaint.setTextSize(textSize);

            /** 文字的长度 */
            int textW = (int) textPaint.measureText(text);

            int padding = (int) context.getResources().getDimension(R.dimen.dp10);
            // rx and dx both equal dp1, so the rounded rectangle leaves a 1dp transparent margin
            // inside the bitmap and the text starts dp1 further right.
            int dp1 = (int) context.getResources().getDimension(R.dimen.dp1);
            /** 左上内缩距离 */
            int rx = dp1;
            /** 右下内缩距离 */
            int dx = dp1;
            int rectViewW = textW + padding;
            int rectViewH = textSize + padding;
            Bitmap bitmap = Bitmap.createBitmap(rectViewW, rectViewH, Bitmap.Config.ARGB_4444);
            /** 画布 */
            Canvas canvas = new Canvas(bitmap);
            Paint rectPaint = new Paint();
            /** 边框图 */
            RectF rectF = new RectF(rx, rx, rectViewW - dx, rectViewH - dx);
            /** 去锯齿 */
            rectPaint.setAntiAlias(true);
            /** 透明色 */
            canvas.drawARGB(0, 0, 0, 0);
            /** 灰白色 */
            rectPaint.setColor(context.getResources().getColor(R.color.black_b6b1b1));
            /** 画矩形 */
            canvas.drawRoundRect(rectF, 10, 10, rectPaint);

            Paint txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            txtPaint.setColor(Color.WHITE);
            txtPaint.setTextSize(textSize);
            Paint.FontMetricsInt fontMetricsInt = txtPaint.getFontMetricsInt();
            //基线中间点的y轴计算公式
            int baseliney = (int) (rectF.top + (rectF.bottom - rectF.top - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top);

            /** 画文字 */
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, rectF.left + padding / 2, baseliney, txtPaint);

            canvas.save();
            canvas.restore();

            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将文字转成bitmap
     *
     * @param text
     * @return
     */
    public static Bitmap createBmpForDiscount(Context context, String text) {
        try {
            // The bitmap height uses 7sp while the text itself is drawn at 10sp; the width follows
            // the 10sp measurement plus a dp5 padding.
            int size = sp2px(context, 7f);
            Paint txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            txtPaint.setColor(Color.WHITE);
            txtPaint.setTextSize(sp2px(context, 10));
            int textW = (int) txtPaint.measureText(text);

            int padding = (int) context.getResources().getDimension(R.dimen.dp5);
            int rectViewW = textW + padding;
            int rectViewH = size + padding;
            Bitmap bitmap = Bitmap.createBitmap(rectViewW, rectViewH, Bitmap.Config.ARGB_4444);
            /** 画布 */
            Canvas canvas = new Canvas(bitmap);
            /** 边框图 */
            RectF rect = new RectF(0, 0, rectViewW, rectViewH);

            txtPaint.setColor(ContextCompat.getColor(context, R.color.color_price));
            canvas.drawRoundRect(rect, 5, 5, txtPaint);

            // The same paint just filled the rectangle in the price colour, so it must be switched
            // back to white or the text would vanish into the background.
            txtPaint.setColor(Color.WHITE);
            Paint.FontMetricsInt fontMetricsInt = txtPaint.getFontMetricsInt();
            int baseliney = (int) (rect.top + (rect.bottom - rect.top - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top);
            canvas.drawText(text, padding / 2, baseliney, txtPaint);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Rounds to the nearest pixel: 14sp at scaledDensity 2.625 is 36.75, plus 0.5 gives 37.25,
        // truncated to 37.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 将TextView中的文本选择特点颜色
     *
     * @param textView
     * @param text
     * @param customSpans
     */
    public static void setTextViewSpanColor(TextView textView, String text, CustomSpan... customSpans) {
        // Empty text or no spans returns early, leaving the TextView's current text in place.
        if (TextUtils.isEmpty(text) || customSpans.length <= 0) {
            return;
        }
        //创建给TextView填充数据
        SpannableString ss = new SpannableString(text);

        for (int i = 0; i < customSpans.length; i++) {
            CustomSpan span = customSpans[i];
            // span.data is a colour int here; start and end are character offsets that must lie
            // within text, as setSpan throws on out-of-range bounds.
            ss.setSpan(new ForegroundColorSpan(span.data), span.start, span.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(ss);
    }

    /**
     * 设置TextView中部分文本的字号
     *
     * @param textView
     * @param customSpans
     */
    public static void setTextViewSpanSize(TextView textView, String text, CustomSpan... customSpans) {
        if (TextUtils.isEmpty(text) || customSpans.length <= 0) {
            return;
        }
        //创建给TextView填充数据
        SpannableString ss = new SpannableString(text);

        for (int i = 0; i < customSpans.length; i++) {
            CustomSpan span = customSpans[i];
            // Here span.data is a size in pixels, since the one-argument AbsoluteSizeSpan
            // constructor does not treat it as dip.
            ss.setSpan(new AbsoluteSizeSpan(span.data), span.start, span.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ss);
    }

    /**
     * One range for the span setters: data is a colour int for setTextViewSpanColor and a pixel
     * size for setTextViewSpanSize, applied from start (inclusive) to end (exclusive).
     */
    public static class CustomSpan {
        private int data;

        private int start;

        private int end;

        public CustomSpan(int data, int start, int end) {
            this.data = data;
            this.start = start;
            this.end = end;
        }
    }
}
