/*
 * Reads the device's Android id from secure settings and checks for signs of root: test-keys build
 * tags or an su binary in known places.
 */
package com.belvara.haitao.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;

public class DeviceUtils {

    /**
     * The device's Android id.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True for a test-keys build or when an su binary is present.
     */
    public static boolean isRooted() {
        // Build.TAGS can be null, hence the check before contains.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        // Returns at the first listed path that exists; any one hit counts as rooted.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
