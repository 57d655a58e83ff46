package com.belvara.android.photoview.text;

/**
 * Writes a tag and a message to the log; both methods return what android.util.Log returns.
 */
public interface TextComparator {

    int d(String tag, String msg);

    int i(String tag, String msg);

}
