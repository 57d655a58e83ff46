/*
 * Sets text on TextViews, with null-tolerant helpers and a multi-line ellipsizing routine for
 * START and MIDDLE modes. setEllipsizedText measures the text with StaticLayout through
 * getLineRanges and buildStaticLayout, then keeps whole lines from the end (START) or from both
 * ends (MIDDLE), cutting word by word and laying out again until the text fits maxLines. The other
 * helpers join strings, hide views whose text is empty and apply colours parsed by
 * NumberUtils.parseColor.
 */
package com.belvara.haitao.utils;

import android.graphics.Point;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import app.parse.NumberUtils;

import com.belvara.haitao.data.models.OrderNewStatusEntity;

import java.util.ArrayList;
import java.util.List;

public class TextViewHelper {
    /**
     * The view must already be laid out, because the available width comes from getWidth minus the
     * horizontal padding.
     */
    public static void setEllipsizedText(TextView textView, String text) {
        TextUtils.TruncateAt mode = textView.getEllipsize();
        if (mode == TextUtils.TruncateAt.START || mode == TextUtils.TruncateAt.MIDDLE) {
            int maxLines = TextViewCompat.getMaxLines(textView);
            int textWidth = textView.getWidth() - textView.getPaddingLeft()
                    - textView.getPaddingRight();
            // Single-line views, and modes other than START and MIDDLE, leave ellipsizing to the
            // TextView itself.
            if (maxLines < 2) {
                // 如果只设置一行 采用系统方法显示
                textView.setText(text);
            } else {
                // 行数未超出时采用系统方法显示，否则逐段截取直到不超过最大行数
                List<Point> lines = getLineRanges(textView.getPaint(), text, textWidth);
                if (lines.size() <= maxLines) {
                    textView.setText(text);
                } else {
                    if (mode == TextUtils.TruncateAt.START) {
                        String omitSign = "";
                        int secondLineStart = lines.get(lines.size() - maxLines).x + 1;
                        secondLineStart = Math.max(secondLineStart, 0);
                        String secondLineText = text.substring(secondLineStart);
                        String returnText = omitSign + secondLineText;
                        Layout staticLayout = buildStaticLayout(textView.getPaint(), returnText, textWidth);
                        // Each pass drops text up to and including the next space, or a single
                        // character when none is left, then lays out again; the loop stops once
                        // the layout has no more than maxLines lines.
                        while (staticLayout.getLineCount() > maxLines) {
                            int index = secondLineText.indexOf(' ');
                            if (index == -1) {
                                secondLineText = secondLineText.substring(1);
                            } else {
                                secondLineText = secondLineText.substring(index + 1);
                            }
                            returnText = omitSign + secondLineText;
                            staticLayout = buildStaticLayout(textView.getPaint(), returnText, textWidth);
                        }
                        textView.setText(omitSign + secondLineText);
                    } else {
                        String omitSign = "";
                        int firstLinEnd = (maxLines - 1) / 2;
                        int beginning = lines.get(firstLinEnd).y - 1;
                        String startText = text.substring(0, beginning);
                        int lastLineStart = lines.get(lines.size() - (maxLines - firstLinEnd - 1)).x;
                        String lastLineText = text.substring(lastLineStart);
                        String returnText = startText + omitSign + lastLineText;
                        Layout staticLayout = buildStaticLayout(textView.getPaint(), returnText, textWidth);
                        // Only the tail is trimmed in this loop; the head text stays fixed.
                        while (staticLayout.getLineCount() > maxLines) {
                            int index = lastLineText.indexOf(' ');
                            if (index == -1) {
                                lastLineText = lastLineText.substring(1);
                            } else {
                                lastLineText = lastLineText.substring(index + 1);
                            }
                            returnText = startText + omitSign + lastLineText;
                            staticLayout = buildStaticLayout(textView.getPaint(), returnText, textWidth);
                        }
                        returnText = startText + omitSign + lastLineText;
                        textView.setText(returnText);
                    }
                }
            }
        } else {
            textView.setText(text);
        }
    }

    private static Layout buildStaticLayout(TextPaint textPaint, CharSequence text, int textWidth) {
        // Spacing multiplier 1, no extra spacing and includePad true; line counts match the view's
        // own only as far as these settings match it.
        return new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1,
                0, true);
    }

    /**
     * 获取每行文本的起始、结束位置，x为起点，y为终点
     */
    private static List<Point> getLineRanges(TextPaint textPaint, CharSequence text, int textWidth) {
        Layout layout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0,
                true);
        int lineCount = layout.getLineCount();
        List<Point> lines = new ArrayList<Point>();
        for (int i = 0; i < lineCount; i++) {
            // Point is used as a pair: x is the line's first offset and y the offset just past its
            // last character.
            Point point = new Point(layout.getLineStart(i), layout.getLineEnd(i));
            lines.add(point);
        }
        return lines;
    }

    /**
     * A null view is ignored; null or empty text clears the view.
     */
    public static void setTextSafe(@Nullable TextView textView, @Nullable String text) {
        if (textView == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }

    /**
     * Non-empty parts are joined with no separator. If hideWhenNull is true and any part is null
     * or empty, the view is cleared instead: ("A", null, "B") shows "AB" when hideWhenNull is
     * false and nothing when it is true.
     */
    public static void setJoinedText(@Nullable TextView textView, boolean hideWhenNull, @Nullable String... texts) {
        if (textView == null) {
            return;
        }
        if (texts.length > 0) {
            StringBuilder sb = new StringBuilder();
            boolean isTextNull = false;
            for (int i = 0; i < texts.length; ++i) {
                String text = texts[i];
                if (!TextUtils.isEmpty(text)) {
                    sb.append(text);
                } else {
                    isTextNull = true;
                }
            }
            if (!isTextNull || !hideWhenNull) {
                textView.setText(sb.toString());
            } else {
                textView.setText("");
            }
        }
    }

    /**
     * GONE removes the view from layout; a non-empty value makes it visible again, so a reused
     * view is restored.
     */
    public static void setTextOrHide(@Nullable TextView textView, @Nullable CharSequence text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    public static void setTextColorFromString(@NonNull TextView textView, String colorString) {
        textView.setTextColor(NumberUtils.parseColor(colorString));
    }

    public static void setTextColor(@NonNull TextView textView, String colorString) {
        setTextColorFromString(textView, colorString);
    }

    /**
     * Hides the view when the entity is null or its title is empty; otherwise shows the title,
     * coloured by title_color when that is present and by the default colour otherwise.
     */
    public static void setOrderStatus(@NonNull TextView textView, OrderNewStatusEntity orderStatus) {
        if (orderStatus != null && !TextUtils.isEmpty(orderStatus.title)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(orderStatus.title);
            String defaultColor = "";
            if (!TextUtils.isEmpty(orderStatus.title_color)) {
                textView.setTextColor(NumberUtils.parseColor(orderStatus.title_color));
            } else {
                textView.setTextColor(NumberUtils.parseColor(defaultColor));
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
