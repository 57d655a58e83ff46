/*
 * Declares nothing itself; showData and onError come from DataView typed to RelateGoodsModel.
 */
package com.belvara.haitao.discovery.relategoods;

import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.discovery.models.RelateGoodsModel;

public interface RelateGoodsView2 extends DataView<RelateGoodsModel> {

}
