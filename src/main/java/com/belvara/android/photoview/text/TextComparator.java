package com.belvara.android.photoview.text;

/**
 * Both methods take two strings and return an int.
 */
public interface TextComparator {

    int d(String first, String second);

    int i(String first, String second);

}
