/*
 * Touch-detector contract that takes MotionEvents, reports whether it is scaling, and delivers
 * gestures to a listener.
 */
package com.belvara.android.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
