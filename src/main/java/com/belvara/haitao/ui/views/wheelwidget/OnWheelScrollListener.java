package com.belvara.haitao.ui.views.wheelwidget;

/**
 * Wheel scrolled listener interface.<br/>
 * OnWheelScrollListener are used to notify scrolling events <br/>
 * on Wheel View.
 * @see WheelView
 */
public interface OnWheelScrollListener
{
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling finished.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
