package com.belvara.haitao.data.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/*
 * 从SharedPreferences中读取信息
 */
class SharedQuery {
    protected SharedPreferences mSharedPreferences;

    /**
     * 打开方式 MODE_APPEND MODE_PRIVATE MODE_WORLD_READABLE MODE_WORLD_WRITEABLE
     */
    public SharedQuery(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // One private file named after the package holds every key.
        this.mSharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        // Defaults for a missing key: int 0, float and long -1, string "", boolean false (true in
        // getBooleanDefaultTrue), set null. A stored value equal to the default cannot be told from absence.
        return mSharedPreferences.getInt(key, 0);
    }

    public float getFloat(String key) {
        return mSharedPreferences.getFloat(key, -1);
    }

    public long getLong(String key) {
        return mSharedPreferences.getLong(key, -1);
    }

    public String getString(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public boolean getBooleanDefaultTrue(String key) {
        return mSharedPreferences.getBoolean(key, true);
    }

    public Set<String> getSet(String key) {
        return mSharedPreferences.getStringSet(key, null);
    }
}
