/*
 * Requests goods detail, detail modules and recommended brands through the shared ApiClient, each
 * with a params map built from the inherited goodsId, plus skuSeq for the detail call. Every
 * result and error is forwarded to the matching GoodsDetailView callback, but only while
 * isViewAttached() holds, so a response that arrives after the view detaches is dropped. The
 * detail and brand subscriptions are registered with addSubscription and the methods return null.
 * The module subscription is returned to the caller instead, so the caller holds that Disposable.
 */
package com.belvara.haitao.module.goodsdetail;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.data.models.GoodsDetail3Model;
import com.belvara.haitao.data.models.GoodsDetailModuleModel;
import com.belvara.haitao.data.models.RecommendBrandModel;

import java.util.HashMap;
import java.util.Map;

public class GoodsDetailPresenter extends GoodsDetailBasePresenter {

    public GoodsDetailPresenter(GoodsDetailView view) {
        setView(view);
    }

    @Override
    protected Disposable loadGoodsDetail() {
        // The detail request is the only one that sends sku_seq as well as goods_id. A null field
        // is put into the map as a null value.
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        params.put("sku_seq", skuSeq);
        // The method references route success to showDetail and failure to showDetailError, and
        // each checks that the view is attached. Registering through addSubscription lets the base
        // presenter own disposal, which is why null is returned below.
        addSubscription(ApiClient.getInstance()
                .getGoodsDetail3(params)
                .subscribe(
                    model -> showDetail(model), throwable -> showDetailError(throwable)
                )
        );
        return null;
    }

    @Override
    protected Disposable loadGoodsDetailModule() {
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        // Unlike the other two loaders, this Disposable is not passed to addSubscription. Whoever
        // calls this method receives it and must dispose it.
        return ApiClient.getInstance()
                .getGoodsDetailModule(params)
                .subscribe(new Consumer<GoodsDetailModuleModel>() {
                    @Override
                    public void accept(GoodsDetailModuleModel goodsDetailModuleModel) throws Exception {
                        // The request is asynchronous and the view may have been detached before
                        // it completes. Without this check the callback would reach a view that is
                        // no longer attached.
                        if (isViewAttached()) {
                            view.goodsDetailModule(goodsDetailModuleModel);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            view.goodsDetailModuleError(throwable);
                        }
                    }
                });
    }

    @Override
    protected Disposable loadRecommendBrand() {
        Map<String, String> params = new HashMap<>();
        // Besides goods_id, this request names the remote method in the "method" parameter.
        params.put("method", "ht.panama.recommendBrand");
        params.put("goods_id", goodsId);

        addSubscription(ApiClient.getInstance()
                .getRecommendBrand(params)
                .subscribe(new Consumer<RecommendBrandModel>() {
                    @Override
                    public void accept(RecommendBrandModel recommendBrandModel) throws Exception {
                        if (isViewAttached()) {
                            view.recommendBrand(recommendBrandModel);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            view.recommendError(throwable);
                        }
                    }
                })
        );

        return null;
    }

    /**
     * Returns null for both flags, so this presenter does not use the base class's refresh/cache
     * observable path.
     */
    @Override
    protected Disposable createObservable(boolean pullToRefresh, boolean fromCache) {
        return null;
    }

    /**
     * Declared with throws Exception so it fits the Consumer.accept signature used by the method
     * reference in loadGoodsDetail.
     */
    private void showDetail(GoodsDetail3Model model) throws Exception {
        if (isViewAttached()) {
            view.showData(model, true);
        }
    }

    private void showDetailError(Throwable throwable) throws Exception {
        if (isViewAttached()) {
            view.onError(throwable);
        }
    }
}
