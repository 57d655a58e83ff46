/*
 * Lenient string-to-number and colour parsing: each parser returns its default for null, empty or
 * unparseable input, printing the caught failure's stack trace instead of throwing. The short
 * forms delegate to the Or variants with a default of 0, and parsePositiveInt, toInt and compare
 * build on parseInt.
 */
package app.parse;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 数字转换辅助类。
 * 
 * 提供【不抛出异常】的数字类型转换，在失败时返回默认值。
 */
public class NumberUtils {

	/**
	 * 转换为正数（int），转换失败或小于 1 时为 1。
	 */
	public static int parsePositiveInt(String number) {
		// Clamps to at least 1, e.g. "abc" gives 0 and then 1, "-5" gives 1, while "7" stays 7.
		int intNumber = parseInt(number);
		return Math.max(intNumber, 1);
	}
	
	/**
	 * 转换为颜色数值，转换失败时为 0（透明，黑色）
	 */
	public static int parseColor(String number) {
		return parseColorOr(number, 0); // 透明，黑色
	}

	/**
	 * 转换为颜色数值，转换失败时为默认值
	 */
	public static int parseColorOr(String number, int defaultValue) {
		int value = defaultValue; // 默认值
		try {
			if (!TextUtils.isEmpty(number)) {
				// Normalises the prefix so Color.parseColor sees a leading #, e.g. "0xFF8800" and
				// "FF8800" both become "#FF8800".
				if (number.startsWith("0x") || number.startsWith("0X")) {
					number = "#" + number.substring(2);
				} else if (!number.startsWith("#")) {
					number = "#" + number;
				}
				// Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB; other input throws
				// IllegalArgumentException, which is caught and leaves the default.
				value = Color.parseColor(number);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 转换为浮点数（double），转换失败时为 0
	 */
	public static double parseDouble(String number) {
		return parseDoubleOr(number, 0);
	}

	/**
	 * 转换为浮点数（double），转换失败时为默认值
	 */
	public static double parseDoubleOr(String number, double defaultValue) {
		double value = defaultValue; // 默认值
		if (!TextUtils.isEmpty(number)) {
			try {
				value = Double.parseDouble(number);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * 转换为浮点数（float），转换失败时为 0
	 */
	public static float parseFloat(String number) {
		return parseFloatOr(number, 0);
	}

	/**
	 * 转换为浮点数（float），转换失败时为默认值
	 */
	public static float parseFloatOr(String number, float defaultValue) {
		float value = defaultValue; // 默认值
		if (!TextUtils.isEmpty(number)) {
			try {
				value = Float.parseFloat(number);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * 转换为整数（int），转换失败时为 0
	 */
	public static int parseInt(String number) {
		return parseIntOr(number, 0);
	}

	/**
	 * 同 parseInt：转换为整数（int），转换失败时为 0
	 */
	public static int toInt(String number) {
		return parseInt(number);
	}

	/**
	 * 按整数值（parseInt）比较两个数字串，返回负数、0 或正数
	 */
	public static int compare(String first, String second) {
		// Unparseable strings compare as 0, so "abc" equals "0" and sorts below "5".
		return Integer.compare(parseInt(first), parseInt(second));
	}

	/**
	 * 转换为整数（int），转换失败时为默认值
	 */
	public static int parseIntOr(String number, int defaultValue) {
		int value = defaultValue; // 默认值
		if (!TextUtils.isEmpty(number)) {
			try {
				// Decimals such as "1.5" and values beyond int range such as "3000000000" throw
				// and fall back to the default.
				value = Integer.parseInt(number);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * 转换为整数（long），转换失败时为 0
	 */
	public static long parseLong(String number) {
		return parseLongOr(number, 0);
	}

	/**
	 * 转换为整数（long），转换失败时为默认值
	 */
	public static long parseLongOr(String number, long defaultValue) {
		long value = defaultValue; // 默认值
		if (!TextUtils.isEmpty(number)) {
			try {
				value = Long.parseLong(number);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

}
