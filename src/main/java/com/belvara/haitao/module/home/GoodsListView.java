/*
 * Adds load-more callbacks to the startup-feed data view, with one overload for each page model
 * type and one failure callback.
 */
package com.belvara.haitao.module.home;

import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.ChoiceGoodsModel;
import com.belvara.haitao.data.models.StartupModel;

public interface GoodsListView extends DataView<StartupModel> {
    void onLoadMoreError(Throwable t);

    void showLoadMoreData(StartupModel data);

    void showLoadMoreData(ChoiceGoodsModel data);
}
