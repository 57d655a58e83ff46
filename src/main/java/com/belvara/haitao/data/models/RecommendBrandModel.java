/*
 * Promoted goods and promoted brands returned together in one model.
 */
package com.belvara.haitao.data.models;

import java.util.List;
import com.belvara.haitao.models.GlobalBrandEntity;

public class RecommendBrandModel {
	public List<GoodsAbridgedEntity> promotion_goods_list;
	public List<GlobalBrandEntity> promotion_brand_list;
}
