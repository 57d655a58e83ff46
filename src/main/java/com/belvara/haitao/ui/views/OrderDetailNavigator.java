/*
 * Navigator for order detail buttons that has no tips view. After a successful action it moves
 * action_after into action_before and tells the listener, so the button shows the follow-up
 * action.
 */
package com.belvara.haitao.ui.views;

import android.view.View;
import android.view.ViewGroup;

public class OrderDetailNavigator extends Navigator {

    public OrderDetailNavigator(ViewGroup viewGroup) {
        super(viewGroup);
    }

    @Override
    public void navigatorActionDidFinish(boolean isSuccess) {
        super.navigatorActionDidFinish(isSuccess);

        if (isSuccess) {
            mEntity.action_before = mEntity.action_after;
            mListener.actionDidComplete(this);
        }
    }

    @Override
    public View getNavigatorTips() {
        return null;
    }

    @Override
    public int getNavigatorTipsRId() {
        return 0;
    }
}
