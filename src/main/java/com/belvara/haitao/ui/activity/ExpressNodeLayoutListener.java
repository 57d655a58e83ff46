/*
 * First step of sizing one global tracking row. It carries the row's views and last-row flag and
 * waits until the description text is laid out, so that its height is non-zero. It then hands that
 * height to an ExpressNodeHeightListener registered on the tips view.
 */
package com.belvara.haitao.ui.activity;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ExpressNodeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ExpressActivity activity;
    final TextView descView;
    final TextView tipsView;
    final View lineView;
    final RelativeLayout layout;
    final boolean isLast;

    ExpressNodeLayoutListener(ExpressActivity activity, TextView descView, TextView tipsView, View lineView, RelativeLayout layout, boolean isLast) {
        this.activity = activity;
        this.descView = descView;
        this.tipsView = tipsView;
        this.lineView = lineView;
        this.layout = layout;
        this.isLast = isLast;
    }

    @Override
    public void onGlobalLayout() {
        // Below JELLY_BEAN the listener stays registered, so it runs again on later layouts and
        // registers another height listener each time.
        int height = descView.getHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            descView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        tipsView.getViewTreeObserver().addOnGlobalLayoutListener(new ExpressNodeHeightListener(this, height));
    }
}
