package com.belvara.android.photoview.text;

import android.util.Log;

/**
 * Writes the two strings, a tag and a message, to the debug and info log.
 */
class DefaultTextComparator implements TextComparator {

    @Override
    public int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return Log.i(tag, msg);
    }
}
