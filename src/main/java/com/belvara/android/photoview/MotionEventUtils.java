package com.belvara.android.photoview;

import android.view.MotionEvent;

/**
 * Reads parts of a MotionEvent action.
 */
public final class MotionEventUtils {

    /** The pointer index carried in the high bits of a POINTER_DOWN / POINTER_UP action. */
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
