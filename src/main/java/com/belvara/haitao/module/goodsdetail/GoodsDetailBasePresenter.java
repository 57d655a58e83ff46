/*
 * Abstract presenter for the goods detail screen. Subclasses read the package-visible goodsId and
 * skuSeq fields when they build the detail, module and recommended-brand requests.
 */
package com.belvara.haitao.module.goodsdetail;

import io.reactivex.disposables.Disposable;

import com.belvara.haitao.base.RxPresenter;

public abstract class GoodsDetailBasePresenter extends RxPresenter<GoodsDetailView> {
    String goodsId;

    String skuSeq;

    //------------- 获取商品数据  -------------
    protected abstract Disposable loadGoodsDetail();

    protected abstract Disposable loadGoodsDetailModule();

    protected abstract Disposable loadRecommendBrand();
}
