/*
 * Decides the outcome of the new-user coupon request for FreshmanCouponActivity. When the coupon
 * was already taken or none is offered, it closes the screen with a toast. Otherwise it shows the
 * coupons and their total.
 */
package com.belvara.haitao.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.belvara.haitao.network.response.FreshmanCouponResponse;
import com.belvara.haitao.utils.DialogUtils;
import com.belvara.haitao.utils.ToastUtils;

import rx.Subscriber;

class FreshmanCouponObserver extends Subscriber<FreshmanCouponResponse.FreshmanCouponModel> {

    final FreshmanCouponActivity activity;

    FreshmanCouponObserver(FreshmanCouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        DialogUtils.handleError(this.activity, e);
    }

    @Override
    public void onNext(FreshmanCouponResponse.FreshmanCouponModel couponModel) {
        DialogUtils.dismissLoading();
        // A finishing activity or a null model returns right after the dialog is dismissed,
        // touching no views.
        if (activity.isFinishing() || couponModel == null) {
            return;
        }
        // Only is_picked equal to NO, in any letter case, goes on; empty, null or any other value
        // counts as already taken.
        if (TextUtils.isEmpty(couponModel.is_picked) || !"NO".equalsIgnoreCase(couponModel.is_picked)) {
            //不可领取
            ToastUtils.makeText(this.activity, "你已领过新人红包啦", Toast.LENGTH_SHORT).show();
            this.activity.finish();
            return;
        }
        if (couponModel.coupon_list == null || couponModel.coupon_list.size() == 0) {
            ToastUtils.makeText(this.activity, "目前没有新人红包可供领取", Toast.LENGTH_SHORT).show();
            this.activity.finish();
            return;
        }

        //如果可以领取优惠券
        this.activity.contentLayout.setVisibility(View.VISIBLE);
        this.activity.couponAdapter.setCouponList(couponModel.coupon_list);
        this.activity.showCouponValue(couponModel.coupon_list);
    }
}
