/*
 * Gives the whole process one preference object over the private file named after the package.
 * Reads come from SharedQuery, and each putApply overload opens a fresh Editor, sets one key and
 * calls apply, which updates memory at once and writes to disk in the background.
 */
package com.belvara.haitao.data.sharedpreferences;

import com.belvara.haitao.config.ContextHolder;

import java.util.Set;

public class SharedPrefs extends SharedQuery {

    /**
     * Built at class load. ContextHolder.getContext() must already be non-null, or the
     * IllegalArgumentException from SharedQuery surfaces as ExceptionInInitializerError.
     */
    private static SharedPrefs sInstance = new SharedPrefs();

    public static SharedPrefs get() {
        return sInstance;
    }

    private SharedPrefs() {
        super(ContextHolder.getContext());
    }

    public void apply() {
        mSharedPreferences.edit().apply();
    }

    public void putApply(String key, String info) {
        mSharedPreferences.edit().putString(key, info).apply();
    }

    public void putApply(String key, boolean is) {
        mSharedPreferences.edit().putBoolean(key, is).apply();
    }

    public void putApply(String key, int info) {
        mSharedPreferences.edit().putInt(key, info).apply();
    }

    public void putApply(String key, float info) {
        mSharedPreferences.edit().putFloat(key, info).apply();
    }

    public void putApply(String key, long info) {
        mSharedPreferences.edit().putLong(key, info).apply();
    }

    public void putApply(String key, Set<String> info) {
        mSharedPreferences.edit().putStringSet(key, info).apply();
    }

    /**
     * After removal the SharedQuery getters return their defaults for this key, e.g. 0 from
     * getInt.
     */
    public void removeApply(String key) {
        mSharedPreferences.edit().remove(key).apply();
    }
}
