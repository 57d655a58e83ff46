/*
 * Holds a floating image's URL, action and size as strings. The size getters turn the dp text into
 * pixels for the given context.
 */
package com.belvara.haitao.data.models;

import android.content.Context;

import com.belvara.taofen8.sdk.util.ScreenUtil;

import app.parse.NumberUtils;

import java.io.Serializable;

/**
 * Floating image on the home page; width and height are in dp.
 */
public class FloatingWindowEntity implements Serializable {
    private String url;
    private String width;
    private String height;
    private NavigatorTargetEntity action;

    public String getUrl() {
        return url;
    }

    public NavigatorTargetEntity getAction() {
        return action;
    }

    public int getWindowWidth(Context context) {
        // The text goes through NumberUtils.parseInt and is then scaled by dpToPx, so a width of
        // "60" becomes 60 dp in pixels.
        return ScreenUtil.dpToPx(context, NumberUtils.parseInt(width));
    }

    public int getWindowHeight(Context context) {
        return ScreenUtil.dpToPx(context, NumberUtils.parseInt(height));
    }
}
