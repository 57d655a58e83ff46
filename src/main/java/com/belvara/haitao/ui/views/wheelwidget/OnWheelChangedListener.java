package com.belvara.haitao.ui.views.wheelwidget;

/**
 * Notified when a wheel's current item changes, with the wheel and both the previous and new
 * values.
 */
public interface OnWheelChangedListener
{

    /**
     * Callback method to be invoked when current item changed
     * 
     * @param wheel
     *            the wheel view whose state has changed
     * @param oldValue
     *            the old value of current item
     * @param newValue
     *            the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
