/*
 * Turns a list of text segments into one styled string. Each segment adds its text in list order;
 * a segment with an action becomes a clickable run that hands that action to NavigatorManager, and
 * one without becomes plain colored text. getSpannableString wraps getSpannableStringBuilder and
 * always returns a non-null, possibly empty result.
 */
package com.belvara.haitao.data.models;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import app.parse.NumberUtils;

import com.belvara.haitao.appconfig.NavigatorManager;

import java.util.List;

public class StyleTextEntity {

    private String text;
    private NavigatorTargetEntity action;
    private String colorStyle;

    /**
     * Returns a fresh empty builder for null or empty input, and also when building produced no
     * text, so callers never receive null.
     */
    public static SpannableStringBuilder getSpannableString(List<StyleTextEntity> steList) {
        if (steList == null || steList.size() == 0) {
            return new SpannableStringBuilder();
        }

        SpannableStringBuilder spannableStringBuilder = getSpannableStringBuilder(steList);
        return TextUtils.isEmpty(spannableStringBuilder) ? new SpannableStringBuilder() : spannableStringBuilder;
    }

    /**
     * Each span starts at the builder length taken before appending, so spans never overlap: for
     * "Hi" with an action followed by "there" without one, the clickable span covers 0 to 2 and
     * the color span 2 to 7. An exception from any segment stops the loop, is printed, and the
     * text built up to that point is returned.
     */
    public static SpannableStringBuilder getSpannableStringBuilder(List<StyleTextEntity> steList) {
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        if (steList == null) {
            return spanStr;
        }
        try {
            if (steList.size() > 0) {
                for (final StyleTextEntity entity : steList) {
                    SpannableString text = new SpannableString(entity.text);
                    int start = spanStr.length();
                    spanStr.append(text);

                    if (entity.action != null) {
                        spanStr.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                NavigatorManager.dispatch2(widget.getContext(), entity.action);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                // Drops the default link underline and paints the run in the
                                // segment's own color rather than the link color.
                                ds.setUnderlineText(false);
                                ds.setColor(NumberUtils.parseColor(entity.colorStyle));
                            }
                        }, start, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spanStr.setSpan(new ForegroundColorSpan(NumberUtils.parseColor(entity.colorStyle)), start, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spanStr;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public NavigatorTargetEntity getAction() {
        return action;
    }

    public void setAction(NavigatorTargetEntity action) {
        this.action = action;
    }

    public String getColorStyle() {
        return colorStyle;
    }

    public void setColorStyle(String colorStyle) {
        this.colorStyle = colorStyle;
    }
}
