package com.belvara.haitao.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes a user id (or a phone number) into the cookie form sent to the server, and reads the
 * user id back from such a value (a partner's transfer id).
 */
public class CookieUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return Base64.encodeToString(value.getBytes(UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * The user id inside an encoded value, or null when it is not one.
     */
    public static String getUserId(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        try {
            return new String(Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP), UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
