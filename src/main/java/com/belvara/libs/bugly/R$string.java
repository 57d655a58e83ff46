/*
 * Holds one string resource id constant, and its private constructor prevents instantiation.
 */
package com.belvara.libs.bugly;

public final class R$string {
    private R$string() {
    }

    public static final int app_name = 2131820597;
}
