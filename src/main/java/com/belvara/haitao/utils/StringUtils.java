/*
 * Helpers for price text and URLs: dropping a price's fraction, adding a yuan sign, two-decimal
 * formatting and query parsing. Also holds aliases that delegate to these and a clipboard copy.
 */
package com.belvara.haitao.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.parse.NumberUtils;

import com.belvara.taofen8.sdk.util.ClipboardUtil;

public class StringUtils {

    /**
     * Returns the difference of both values as parsed by NumberUtils.parseInt, so its sign orders
     * them the way compareTo would.
     */
    public static int compareVersions(String first , String second) {
        return NumberUtils.parseInt(first) - NumberUtils.parseInt(second);
    }

    public static String stripFraction(String price) {
        if (!TextUtils.isEmpty(price)) {
            String ret = price;
            // Only text with exactly one dot and digits on both sides splits in two: "12.50"
            // becomes "12", while "1.2.3" and "12." stay unchanged.
            if (price.split("\\.").length == 2) {
                ret = price.substring(0, price.indexOf('.'));
            }
            // A whole part of "0" or "00" keeps the original, so "0.5" stays "0.5" rather than
            // becoming "0".
            if (ret.equals("0") || ret.equals("00")) {
                ret = price;
            }
            return ret;
        }
        return "";
    }

    public static String formatYuan(String price) {
        if (!TextUtils.isEmpty(price)) {
            // A full-width yuan sign is normalised to the half-width one. "¥12.50" becomes "¥12",
            // and "12.50" becomes "¥12".
            String tmp = price.replaceAll("￥", "¥");
            if (tmp.contains("¥")) {
                return stripFraction(tmp);
            }
            return "¥" + stripFraction(tmp);
        }
        return "";
    }

    public static String formatPrice(double price) {
        // Locale.US keeps "." as the decimal point. 3.0 becomes "3", while 3.5 stays "3.50".
        String dest = String.format(Locale.US, "%.2f", price);
        if (dest.endsWith(".00")) {
            dest = dest.substring(0, dest.length() - 3);
        }
        return dest;
    }

    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> params = new HashMap<>();
        // Only http and https URLs are parsed; anything else gives an empty map, and a null url
        // throws.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return params;
        }
        if (url.indexOf("?") <= 0) {
            return params;
        }
        String suburl = url.substring(url.indexOf("?") + 1);
        String[] paramarr = suburl.split("&");
        for (String paramstr : paramarr) {
            // The limit of 2 keeps later '=' signs in the value: "a=b=c" maps a to "b=c", and
            // "flag" maps to "". A repeated key keeps its last value, and nothing is URL-decoded.
            String[] keyval = paramstr.split("=", 2);
            if (keyval.length >= 1) {
                params.put(keyval[0], keyval.length > 1 ? keyval[1] : "");
            }
        }

        return params;
    }

    /**
     * Price text without its fraction, as stripFraction.
     */
    public static String computePrice(String price) {
        return stripFraction(price);
    }

    public static String formatDouble(double value) {
        return formatPrice(value);
    }

    public static Map<String, String> formatUrlParam(String url) {
        return parseQueryParams(url);
    }

    /**
     * Copies text to the clipboard.
     */
    public static void clipboardUtil(Context context, String text) {
        ClipboardUtil.copyToClipboard(text);
    }

}
