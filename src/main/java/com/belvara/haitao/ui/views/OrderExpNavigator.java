package com.belvara.haitao.ui.views;

import android.view.ViewGroup;

/**
 * Navigator with a tips view, used for the express and order buttons. Like OrderDetailNavigator,
 * a successful action makes the after-state the new before-state and tells the listener.
 */
public class OrderExpNavigator extends Navigator {

    public OrderExpNavigator(ViewGroup layout) {
        super(layout);
    }

    @Override
    public void navigatorActionDidFinish(boolean isSuccess) {
        super.navigatorActionDidFinish(isSuccess);
        if (isSuccess) {
            mEntity.action_before = mEntity.action_after;
            if (mListener != null) {
                mListener.actionDidComplete(this);
            }
        }
    }
}
