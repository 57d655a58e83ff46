package com.belvara.haitao.utils;

public final class CommonUtil {

    private CommonUtil() {
    }

    /**
     * Marks code that must never run: it always throws.
     */
    public static void fail() {
        throw new IllegalStateException("This code is not expected to run");
    }
}
