package com.belvara.android.photoview.gesture;

/**
 * 用于接收来自 {@link GestureDetector} 的回调
 *
 * @see GestureDetector
 */
public interface OnGestureListener {
    /**
     * 拖动
     *
     * @param dx 在x轴上移动的距离
     * @param dy 在y轴上移动的距离
     */
    void onDrag(float dx, float dy);

    /**
     * Called for a scale gesture, with the factor and the focus point given in focusX and focusY.
     */
    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * 惯性滑动，提供起点和相应的速度
     *
     * @param velocityX the detected velocity along the x axis
     * @param velocityY the detected velocity along the y axis
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);
}
