package com.belvara.haitao.ui.activity;

import android.view.View;
import android.widget.Toast;

import rx.Subscriber;

/**
 * Receives each dimension view as it is built. Enabled states are computed only on completion,
 * once every dimension and sku_map entry is loaded.
 */
class GoodsDetailSkuActivity$1 extends Subscriber<View> {
    final GoodsDetailSkuActivity activity;

    GoodsDetailSkuActivity$1(GoodsDetailSkuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        activity.refreshEnabledState();
    }

    @Override
    public void onNext(View view) {
        activity.views.itemContainer.addView(view);
    }

    @Override
    public void onError(Throwable e) {
        // On failure, the views already added stay on screen and no enabled state is computed.
        e.printStackTrace();
        Toast.makeText(activity, "出错了", Toast.LENGTH_SHORT).show();
    }
}
