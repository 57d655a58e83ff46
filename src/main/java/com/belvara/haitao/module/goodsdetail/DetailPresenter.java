/*
 * Loads the goods detail screen through three independent calls instead of the DataPresenter
 * doRequest path, which returns null. Each call reads goods_id, plus sku_seq for the main detail,
 * so both must be set first. Each result is delivered only while isViewActive() holds.
 * goodsDetail3 and recommendBrand register their subscriptions with addSubscription and return
 * null. goodsDetailModule returns its Disposable to the caller.
 */
package com.belvara.haitao.module.goodsdetail;

import android.annotation.SuppressLint;

import com.belvara.haitao.data.models.GoodsDetailModuleModel;
import com.belvara.haitao.network.IxlavikApi;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class DetailPresenter extends DetailContract.Presenter {


    public DetailPresenter(DetailContract.View view) {
        attach(view);
    }

    @SuppressLint("CheckResult")
    @Override
    protected Disposable goodsDetail3() {
        Map<String, String> param = new HashMap<>();
        param.put("goods_id", goods_id);
        param.put("sku_seq", sku_seq);
        addSubscription(IxlavikApi.getIns().goodsDetail3(param)
                .subscribe(model -> {
                    if (isViewActive()) {
                        // Always passes true as the refresh flag, since the detail is loaded whole
                        // with no paging.
                        mView.showData(model, true);
                    }
                }, throwable -> {
                    if (isViewActive()) {
                        mView.onError(throwable);
                    }
                }));
        // Callers get null; the live subscription is held only through addSubscription.
        return null;
    }

    @SuppressLint("CheckResult")
    @Override
    protected Disposable recommendBrand() {
        Map<String, String> param = new HashMap<>();
        param.put("method", "ht.panama.recommendBrand");
        param.put("goods_id", goods_id);
        addSubscription(IxlavikApi.getIns().recommendBrand(param)
                .subscribe(model -> {
                    if (isViewActive()) {
                        mView.recommendBrand(model);
                    }
                }, throwable -> {
                    if (isViewActive()) {
                        mView.recommendError(throwable);
                    }
                }));
        return null;
    }

    @SuppressLint("CheckResult")
    @Override
    protected Disposable goodsDetailModule() {
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goods_id);

        // Unlike the two methods above, this Disposable is returned rather than passed to
        // addSubscription.
        return IxlavikApi.getIns().goodsDetailModule(map)
                .subscribe(new Consumer<GoodsDetailModuleModel>() {
                    @Override
                    public void accept(GoodsDetailModuleModel model) throws Exception {
                        if (isViewActive()) {
                            mView.goodsDetailModule(model);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewActive()) {
                            mView.goodsDetailModuleError(throwable);
                        }
                    }
                });
    }

    @Override
    protected Disposable doRequest(boolean loadMore, boolean isRefresh) {
        // Unused here: the screen starts goodsDetail3, recommendBrand and goodsDetailModule
        // directly.
        return null;
    }


}
