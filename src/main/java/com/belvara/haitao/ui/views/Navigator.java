/*
 * Wraps a layout that holds a navigator button and gates taps on it with a touchable flag.
 * setNavigatorEntity sets the flag from action_before, and navigatorActionDidFinish(true) sets it
 * from action_after; in both cases it is true only when touch_enable equals "yes", ignoring case.
 * While the flag is false, a tap shows action_before.button_tips as a toast. While it is true and
 * an entity is set, the tap goes to the listener.
 */
package com.belvara.haitao.ui.views;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.data.models.NavigatorActionEntity;
import com.belvara.haitao.data.models.NavigatorEntity;
import com.belvara.haitao.ui.listener.NavigatorListener;

public class Navigator {

    public ViewGroup layout;
    protected NavigatorEntity mEntity;
    protected NavigatorListener mListener;
    /**
     * Starts true, so taps reach the listener until an entity's flag says otherwise.
     */
    protected boolean touchable = true;

    public Navigator(ViewGroup layout) {
        this.layout = layout;
        // The layout must be non-null and contain the id returned by getNavigatorButtonRId, which
        // a subclass may override; otherwise getNavigatorButton returns null here.
        this.getNavigatorButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!touchable && mEntity != null) {
                    NavigatorActionEntity actionBefore = mEntity.action_before;
                    if (actionBefore != null && !TextUtils.isEmpty(actionBefore.button_tips)) {
                        CustomToast.show(mEntity.action_before.button_tips);
                    }
                }
                if (mListener != null && mEntity != null && touchable) {
                    // self() supplies the Navigator, because this inside the anonymous listener
                    // refers to the listener itself.
                    mListener.onClick(self());
                }

            }
        });
    }

    public View getNavigatorButton() {
        return layout != null ? layout.findViewById(getNavigatorButtonRId()) : null;
    }

    public int getNavigatorButtonRId() {
        return R.id.btn_navigator;
    }

    public NavigatorEntity getNavigatorEntity() {
        return mEntity;
    }

    public View getNavigatorTips() {
        return layout != null ? layout.findViewById(getNavigatorTipsRId()) : null;
    }

    public int getNavigatorTipsRId() {
        return R.id.tips_navigator;
    }

    public void navigatorActionDidFinish(boolean finish) {
        // Requires an entity with a non-null action_after; passing false leaves touchable as it
        // was.
        if (finish) {
            touchable = !TextUtils.isEmpty(mEntity.action_after.touch_enable) && mEntity.action_after.touch_enable.equalsIgnoreCase("yes");
        }
    }

    public void setListener(NavigatorListener mListener) {
        this.mListener = mListener;
    }

    public void setNavigatorEntity(NavigatorEntity entity) {
        mEntity = entity;
        // Without action_before, touchable keeps its previous value.
        if (mEntity.action_before != null) {
            touchable = !TextUtils.isEmpty(mEntity.action_before.touch_enable) && mEntity.action_before.touch_enable.equalsIgnoreCase("yes");
        }
    }

    public Navigator self() {
        return this;
    }
}
