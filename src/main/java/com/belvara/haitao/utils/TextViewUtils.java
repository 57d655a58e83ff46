/*
 * Null- and empty-tolerant TextView setters plus a manual ellipsizer for multi-line text cut at
 * the start or middle. ellipsize reads the view's ellipsize mode, max lines and content width and
 * uses getLineStartAndEnd to find where StaticLayout breaks the text. It cuts the text to the
 * allowed lines, then measures again with getLayout and drops leading words until the ellipsis and
 * the remainder fit. Both helpers build the StaticLayout with the same parameters so their line
 * counts agree.
 */
package com.belvara.haitao.utils;

import android.graphics.Color;
import android.graphics.Point;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.belvara.haitao.data.models.OrderNewStatusEntity;

import java.util.ArrayList;
import java.util.List;

public class TextViewUtils {

    private static final String ELLIPSIS_NORMAL = "\u2026"; // HORIZONTAL ELLIPSIS (…)

    public static void setText(TextView tv, String text) {
        if (tv == null) return;
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
        } else {
            tv.setText("");
        }
    }

    /**
     * Joins the non-empty parts in order; when isEated is true, one empty part blanks the view.
     * Example: ("¥", null, "9") gives "" with isEated true and "¥9" with false. An empty array
     * leaves the text unchanged.
     */
    public static void setText(TextView tv, boolean isEated, String... textArray) {
        if (tv == null) return;
        if (textArray.length > 0) {
            String text = "";
            boolean hasEmpty = false;
            for (int i = 0; i < textArray.length; i++) {
                String s = textArray[i];
                if (!TextUtils.isEmpty(s)) {
                    text = text + s;
                } else {
                    hasEmpty = true;
                }
            }
            tv.setText(hasEmpty && isEated ? "" : text);
        }
    }

    /**
     * 设置内容，并且显示对于的View，若没有内容设置隐藏。
     *
     * @param view
     * @param content
     */
    public static void setTextAndVisiblity(TextView view, CharSequence content) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(content);
        }
    }

    public static void setTextStatus(TextView tv, OrderNewStatusEntity status) {
        // A missing status or blank title hides the view; otherwise the title is shown in
        // title_color or, when that is blank, a fixed default colour.
        if (status == null || TextUtils.isEmpty(status.title)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(status.title);
            if (!TextUtils.isEmpty(status.title_color)) {
                tv.setTextColor(Color.parseColor(status.title_color));
            } else {
                tv.setTextColor(Color.parseColor("#212121"));
            }
        }
    }

    public static void setTextColor(TextView tv, String colorStr) {
        // Color.parseColor throws on a malformed string, and the catch leaves the previous colour
        // in place.
        try {
            tv.setTextColor(Color.parseColor(colorStr));
        } catch (Exception e) {
            //颜色格式无效时忽略
        }
    }

    /**
     * 多行文本在开头或中间省略时，手动截断并加上省略号
     *
     * @param textView
     * @param content
     */
    public static void ellipsize(final TextView textView, String content) {
        TextUtils.TruncateAt where = textView.getEllipsize();
        // A null mode, END and MARQUEE are left to the TextView itself; only START and MIDDLE get
        // manual truncation.
        if (where != TextUtils.TruncateAt.START && where != TextUtils.TruncateAt.MIDDLE) {
            textView.setText(content);
            return;
        }

        int lines = TextViewCompat.getMaxLines(textView);
        // Uses the measured width, so the view must already be laid out for these line breaks to
        // match what it shows.
        int textWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (lines < 2) {
            textView.setText(content);
            return;
        }

        List<Point> points = getLineStartAndEnd(textView.getPaint(), content, textWidth);
        if (points.size() <= lines) {
            textView.setText(content);
        } else if (where == TextUtils.TruncateAt.START) {
            // Keeps the last lines of text: with lines = 2 and line starts at 0, 10, 20 and 30,
            // the cut starts at offset 21. The loop then drops whole words, or single characters
            // when no space remains, from the front until the ellipsis plus the text fits.
            String newContent = content.substring(Math.max(points.get(points.size() - lines).x + 1, 0));
            while (((getLayout(textView.getPaint(), ELLIPSIS_NORMAL + newContent, textWidth).getLineCount() > lines))) {
                int pos = newContent.indexOf(' ');
                if (pos == -1) {
                    newContent = newContent.substring(1);
                } else {
                    newContent = newContent.substring(pos + 1);
                }
            }
            textView.setText(ELLIPSIS_NORMAL + newContent);
        } else {
            // prefix keeps the first preLines + 1 lines minus their last character, and suffix
            // keeps the last lines - preLines - 1 lines. For example, lines = 3 gives preLines =
            // 1, so two lines come before the ellipsis and one after; words are then dropped from
            // the front of suffix until everything fits.
            int preLines = (lines - 1) / 2;
            String prefix = content.substring(0, points.get(preLines).y - 1);
            String suffix = content.substring(points.get(points.size() - (lines - preLines - 1)).x);
            while (((getLayout(textView.getPaint(), prefix + ELLIPSIS_NORMAL + suffix, textWidth).getLineCount() > lines))) {
                int pos = suffix.indexOf(' ');
                if (pos == -1) {
                    suffix = suffix.substring(1);
                } else {
                    suffix = suffix.substring(pos + 1);
                }
            }
            textView.setText(prefix + ELLIPSIS_NORMAL + suffix);
        }
    }

    private static Layout getLayout(TextPaint textPaint, CharSequence charSequence, int maxWidth) {
        return new StaticLayout(charSequence, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
    }

    private static List<Point> getLineStartAndEnd(TextPaint textPaint, CharSequence charSequence, int maxWidth) {
        StaticLayout layout = new StaticLayout(charSequence, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        int count = layout.getLineCount();
        List<Point> res = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // x holds a line's start offset and y its end offset in the text.
            res.add(new Point(layout.getLineStart(i), layout.getLineEnd(i)));
        }
        return res;
    }

}
