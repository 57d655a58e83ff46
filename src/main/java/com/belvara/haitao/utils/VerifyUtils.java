/*
 * Stateless checks on user input and on the running app: an 18-character ID number checksum,
 * all-Chinese text, receiver names, phone number length, a once-per-calendar-day test, the app's
 * signing certificate and two device models. Each method works only from its argument and platform
 * data, and none keeps state between calls.
 */
package com.belvara.haitao.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;


import java.util.Calendar;

public class VerifyUtils {

    /**
     * 判断是否是身份证件
     */
    public static boolean isRealIdCard(String IDStr) {
        // Expects a non-null string. Each of the first 17 characters must parse as a digit, else
        // false. Their weighted sum modulo 11 picks the expected last character: a sum of 100
        // gives 100 % 11 = 1, so the 18th must be "0". The comparison is case-sensitive, so only
        // an upper-case X passes.
        if (IDStr.length() != 18) return false;
        Integer[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};//加权因子
        String[] ValCodeArr = {"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};//验证码
        int sum = 0;
        try {
            for (int i = 0; i < 17; i++) {
                String digit = IDStr.substring(i, i + 1);
                int digitValue = Integer.parseInt(digit);
                sum += weights[i] * digitValue;
            }
            int checkIndex = sum % 11;
            String checkCode = ValCodeArr[checkIndex];
            return IDStr.substring(17).equals(checkCode);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 判断字符串是不是全部是中文
     */
    public static boolean isChinese(String userName) {
        // Checks each UTF-16 char on its own; an empty string has no chars and returns true.
        char[] cTemp = userName.toCharArray();
        for (char c : cTemp) {
            if (!isChinese(c)) {
                return false;
            }
        }
        return true;
    }


    // 中文汉字及全角、中文标点都算作中文
    private static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }


    /**
     * 收货人姓名是否合法（2到4个中文字符，不含称谓）
     */
    public static boolean isRightReceiver(String name) {
        // Rejects an empty name, the literal "null" in any case, and any name holding a listed
        // title. Any other name must be all Chinese-block characters and 2 to 4 chars long, so a
        // two-character Chinese name passes while one of one or five characters fails.
        if (TextUtils.isEmpty(name) || "null".equalsIgnoreCase(name)
                || name.contains("先生") || name.contains("小姐") || name.contains("女士") || name.contains("Mr") || name.contains("Miss") || name.contains("Mrs")) {
            return false;
        } else {
            boolean right = isChinese(name);
            LogUtils.verbose("right = " + right);
            return right && (name.length() >= 2 && name.length() <= 4);
        }
    }

    /**
     * 判断手机号是否合法
     */
    public static boolean phoneNumberIsRight(String phone) {
        // Only the length is tested: any 11-character string passes, whatever its characters.
        return !(TextUtils.isEmpty(phone) || phone.length() != 11);
    }

    /**
     * Same day test as TimeUtil.isUpdateable; UIUtil uses this copy to show optional upgrade
     * prompts at most once per calendar day.
     */
    public static boolean isUpdateable(long lasttime) {
        if (lasttime > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lasttime);
            int last_year = calendar.get(Calendar.YEAR);
            int last_day = calendar.get(Calendar.DAY_OF_YEAR);
            calendar = Calendar.getInstance();
            int now_year = calendar.get(Calendar.YEAR);
            int now_day = calendar.get(Calendar.DAY_OF_YEAR);
            return last_year != now_year || last_day != now_day;
        } else {
            return true;
        }
    }


    // 验证当前app签名是否正确
    public static boolean isSignatureCorrect(Context context) {
        try {
            // Compares the digest string of the first signing certificate, as returned by
            // Md5Utils.getMessageDigest, with a fixed hex value, ignoring case; a missing package
            // or null info returns false.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (pi != null) { // 取出应用签名信息
                return "2D6AA8B5B8CF764823A9AE10AD1ACB49".equalsIgnoreCase(Md5Utils.getMessageDigest(pi.signatures[0].toByteArray()));//如果不是这一个签名则不通过
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


    public static boolean isMOTOX() {
        // True only for the two listed model strings when the OS is API 22.
        return ("XT1097".equals(Build.MODEL) || "XT1085".equals(Build.MODEL)) && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1;
    }
}
