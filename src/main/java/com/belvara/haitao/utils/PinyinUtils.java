/*
 * Checks whether a string is all uppercase letters, and builds an uppercase pinyin index key by
 * converting each character and joining the results.
 */
package com.belvara.haitao.utils;

import android.text.TextUtils;

import app.common.text.pinyin.PinyinConverter;

/**
 * 包含的函数名称：
 * isUpperAlpha(String input)：是否为大写字母
 * toPinyinIndex(String chinese)：转换为大写拼音
 **/

public class PinyinUtils {

    /**
     * 是否全部为大写字母
     */
    public static boolean isUpperAlpha(String input) {
        // matches needs the whole string to match and * allows zero letters, so "" returns true;
        // null throws.
        return input.matches("^[A-Z]*");
    }

    /**
     * 逐字转换为拼音后拼接并转为大写，传入空串时返回#
     */
    public static String toPinyinIndex(String chinese) {
        if (TextUtils.isEmpty(chinese)) {
            return "#";
        } else {
            StringBuilder sb = new StringBuilder();
            int len = chinese.length();
            for (int j = 0; j < len; j++) {
                // Each character is converted on its own and appended with no separator between
                // syllables.
                sb.append(PinyinConverter.toPinyin(chinese.charAt(j)));
            }
            return sb.toString().toUpperCase();
        }
    }
}
