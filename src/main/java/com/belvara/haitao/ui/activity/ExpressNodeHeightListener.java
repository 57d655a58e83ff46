/*
 * Second step of sizing a global row. Once the tips view has been laid out, it reads the tips
 * height, adds the description height measured by ExpressNodeLayoutListener, and sizes the
 * timeline line and the whole row to fit both. For the last row it also schedules hiding the
 * status view.
 */
package com.belvara.haitao.ui.activity;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvara.haitao.utils.LogUtils;
import com.belvara.taofen8.sdk.util.ScreenUtil;

class ExpressNodeHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ExpressNodeLayoutListener listener;
    final int descHeight;

    ExpressNodeHeightListener(ExpressNodeLayoutListener listener, int descHeight) {
        this.listener = listener;
        this.descHeight = descHeight;
    }

    @Override
    public void onGlobalLayout() {
        // The tips height is read first, then the listener removes itself so it runs once; the
        // removal is skipped below JELLY_BEAN.
        int tipsHeight = listener.tipsView.getHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            listener.tipsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        // The line is desc + tips + 30 dp and the row is desc + tips + 40 dp. Example at density
        // 2: desc 60 px and tips 0 give a 120 px line and a 140 px row.
        int lineHeight = descHeight + tipsHeight + ScreenUtil.dpToPx(listener.activity, 30);
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) listener.lineView.getLayoutParams();
        lineParams.height = lineHeight;
        listener.lineView.setLayoutParams(lineParams);

        int rowHeight = descHeight + tipsHeight + ScreenUtil.dpToPx(listener.activity, 40);
        // The row is a child of rl_express_view, a LinearLayout, so its params are cast to
        // LinearLayout ones.
        LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams) listener.layout.getLayoutParams();
        rowParams.height = rowHeight;
        listener.layout.setLayoutParams(rowParams);

        LogUtils.verbose("isLast=" + listener.isLast + "  desc=" + descHeight + "  tips=" + tipsHeight + "  relative=" + listener.layout.getHeight()
                + "  all=" + lineHeight + "  all2=" + rowHeight);

        // Only the last row of the last package posts the hide, 100 ms later on the status view.
        if (listener.isLast) {
            listener.activity.mStatusView.postDelayed(new HideStatusRunnable(this), 100);
        }

    }


}
