/*
 * Defines the goods detail screen's view callbacks and the presenter's requests. Each of the three
 * requests has its own success callback, and recommendBrand and goodsDetailModule also have their
 * own error callbacks. The main detail uses the DataView showData and onError.
 */
package com.belvara.haitao.module.goodsdetail;

import com.belvara.haitao.base.DataPresenter;
import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.GoodsDetail3Model;
import com.belvara.haitao.data.models.GoodsDetailModuleModel;
import com.belvara.haitao.data.models.RecommendBrandModel;

import io.reactivex.disposables.Disposable;

public interface DetailContract {


    interface View extends DataView<GoodsDetail3Model> {

        void recommendBrand(RecommendBrandModel model);


        void goodsDetailModule(GoodsDetailModuleModel model);

        void recommendError(Throwable throwable);

        void goodsDetailModuleError(Throwable throwable);
    }

    abstract class Presenter extends DataPresenter<View> {

        /**
         * Package-private, so callers in this package set it before any request is made.
         */
        String goods_id;

        /**
         * Sent only by the goodsDetail3 request, together with goods_id.
         */
        String sku_seq;


        protected abstract Disposable recommendBrand();


        protected abstract Disposable goodsDetail3();

        protected abstract Disposable goodsDetailModule();

    }

}
