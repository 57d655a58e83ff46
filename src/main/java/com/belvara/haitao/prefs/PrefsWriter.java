/*
 * Singleton that adds writes, removal and key checks on top of the shared preferences reader.
 */
package com.belvara.haitao.prefs;

import com.belvara.haitao.config.ContextHolder;

public class PrefsWriter extends PrefsBase {
    /**
     * Created eagerly when the class loads, so ContextHolder must already hold a context. A null
     * one makes the constructor throw IllegalArgumentException.
     */
    private static PrefsWriter instance = new PrefsWriter( );

    private PrefsWriter() {
        super( ContextHolder.getContext( ) );
    }

    public static PrefsWriter getInstance() {
        return instance;
    }

    public void saveInt(String key, int value) {
        // apply() updates memory at once and writes to disk in the background, without reporting
        // failure.
        preferences.edit( ).putInt( key, value ).apply( );
    }

    public void saveLong(String key, long value) {
        preferences.edit( ).putLong( key, value ).apply( );
    }

    public void saveString(String key, String value) {
        preferences.edit( ).putString( key, value ).apply( );
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit( ).putBoolean( key, value ).apply( );
    }

    public void remove(String key) {
        preferences.edit( ).remove( key ).apply( );
    }

    public void remove2(String key) {
        remove( key );
    }

    public boolean contains(String key) {
        return preferences.contains( key );
    }

}
