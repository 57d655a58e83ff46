/*
 * A fee line whose type picks one of the three layout constants, with a description and coloured
 * tips.
 */
package com.belvara.haitao.data.models;

import android.graphics.Color;

import app.parse.NumberUtils;

import java.io.Serializable;

public class FeeEntity implements Serializable {
    public static final String DESC_LINE = "0";
    public static final String DESC_NO_LINE = "1";
    public static final String TIPS_LINE = "2";

    public String type;
    public String desc;
    public String tips;
    public String tipsColor;

    public int getTipsColor() {
        // Color.BLACK is the fallback passed for tipsColor.
        return NumberUtils.parseColorOr(tipsColor, Color.BLACK);
    }

}
