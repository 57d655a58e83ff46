package com.belvara.android.photoview.gesture;

import android.view.MotionEvent;

/**
 * 手势处理的抽象，用于处理 Ontouch 事件，并将最相关的动作通过回调抛出。
 *
 * @see OnGestureListener
 */
public interface GestureDetector {
    /**
     * 设置事件监听器
     *
     * @param listener 接收到手势事件的回调
     */
    void setOnGestureListener(OnGestureListener listener);

    /**
     * 处理 Touch 事件
     *
     * @param ev the motion event
     * @return 如果事件己处理，则返回 {@code true}, {@code false} 否则。
     */
    boolean onTouchEvent(MotionEvent ev);

    /**
     * 是否在进行手势识别
     *
     * @return a boolean indicating if the {@link GestureDetector} is processing a gesture
     */
    boolean isInProgress();
}
