package com.belvara.android.photoview.text;

/**
 * TextComparator Holder
 */
public final class TextComparatorHolder {
    /**
     * A single logger, created when the class loads; getInstance returns this object.
     */
    private static TextComparator instance = new DefaultTextComparator();

    public static TextComparator getInstance() {
        return instance;
    }
}
