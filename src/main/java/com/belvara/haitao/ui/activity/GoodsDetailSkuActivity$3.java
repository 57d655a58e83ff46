package com.belvara.haitao.ui.activity;

import android.content.Intent;
import android.widget.Toast;

import com.belvara.haitao.R;
import com.belvara.haitao.data.CartState;
import com.belvara.haitao.network.response.BaseResponse;
import com.belvara.haitao.utils.DialogUtils;

import rx.Subscriber;

/**
 * Handles the add-to-cart response. Success closes the sheet with result 3, passing the chosen seq
 * and the displayed count.
 */
class GoodsDetailSkuActivity$3 extends Subscriber<BaseResponse> {
    final GoodsDetailSkuActivity activity;
    final StringBuilder builder;

    GoodsDetailSkuActivity$3(GoodsDetailSkuActivity activity, StringBuilder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(BaseResponse baseResponse) {
        DialogUtils.dismissLoading();
        Toast.makeText(activity, R.string.hh_buycar_add_success, Toast.LENGTH_SHORT).show();
        if (!activity.isEditMode)
            CartState.cartChanged = true;
        activity.returnSkuSeq = builder.toString();
        Intent intent = new Intent();
        intent.putExtra("need_return_sku_seq", activity.returnSkuSeq);
        intent.putExtra("need_return_buycount", activity.views.count.getText().toString());
        // The same count goes under two keys, matching the close result and the edit result names.
        intent.putExtra("buy_count", activity.views.count.getText().toString());
        activity.setResult(3, intent);
        activity.finish();
    }

    @Override
    public void onError(Throwable e) {
        // On failure the sheet stays open, so the user can retry.
        DialogUtils.handleError(activity, e);
    }
}
