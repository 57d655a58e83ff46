/*
 * Hides the activity's status view, reached through the height listener that posted it after
 * sizing the last row.
 */
package com.belvara.haitao.ui.activity;

import android.view.View;

class HideStatusRunnable implements Runnable {

    final ExpressNodeHeightListener heightListener;

    HideStatusRunnable(ExpressNodeHeightListener heightListener) {
        this.heightListener = heightListener;
    }

    @Override
    public void run() {
        heightListener.listener.activity.mStatusView.setVisibility(View.GONE);
    }
}
