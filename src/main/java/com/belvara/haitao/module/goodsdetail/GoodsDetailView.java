/*
 * Callback contract for the goods detail screen. Beyond the DataView callbacks for the main
 * GoodsDetail3Model, it receives detail modules and recommended brands, each with its own error
 * callback.
 */
package com.belvara.haitao.module.goodsdetail;

import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.GoodsDetail3Model;
import com.belvara.haitao.data.models.GoodsDetailModuleModel;
import com.belvara.haitao.data.models.RecommendBrandModel;

public interface GoodsDetailView extends DataView<GoodsDetail3Model> {
    void goodsDetailModule(GoodsDetailModuleModel model);

    void goodsDetailModuleError(Throwable throwable);

    void recommendBrand(RecommendBrandModel model);

    void recommendError(Throwable throwable);
}
