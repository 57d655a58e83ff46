package com.belvara.android.photoview.text;

import android.util.Log;

/**
 * Writes the two strings, a tag and a message, to the debug and info log.
 */
class DefaultTextComparator implements TextComparator {

    @Override
    public int d(String first, String second) {
        return Log.d(first, second);
    }

    @Override
    public int i(String first, String second) {
        return Log.i(first, second);
    }
}
