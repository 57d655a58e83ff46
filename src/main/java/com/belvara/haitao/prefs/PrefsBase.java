/*
 * Reads typed values from the app's private SharedPreferences file named after its package.
 */
package com.belvara.haitao.prefs;

import android.content.Context;
import android.content.SharedPreferences;

class PrefsBase {

  protected SharedPreferences preferences;

  public PrefsBase(Context context) {
    // A null context throws IllegalArgumentException before any file is opened.
    if (context == null) {
      throw new IllegalArgumentException("context is null");
    }

    preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
  }

  /**
   * Missing keys give fixed defaults: false here, true for the second boolean getter, 0, -1 and
   * the empty string.
   */
  public boolean getBoolean(String key) {
    return preferences.getBoolean( key, false );
  }

  public boolean getBooleanDefaultTrue(String key) {
    return preferences.getBoolean( key, true );
  }

  public int getInt(String key) {
    return preferences.getInt( key, 0 );
  }

  public long getLong(String key) {
    return preferences.getLong( key, -1 );
  }

  public String getString(String key) {
    return preferences.getString( key, "" );
  }
}
