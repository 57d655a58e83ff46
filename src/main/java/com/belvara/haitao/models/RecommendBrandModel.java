/*
 * Promotion payload: a list of brands and a list of goods.
 */
package com.belvara.haitao.models;

import java.util.List;

public class RecommendBrandModel {
    public List<GlobalBrandEntity> promotion_brand_list;
    public List<GoodsAbridgedEntity> promotion_goods_list;
}
