package com.belvara.haitao.ui.views.wheelwidget;

/**
 * Notified when an item of the wheel is clicked, with its index.
 */
public interface OnWheelClickedListener
{
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
