/*
 * Hot item wrapper; type says whether globalGoods or groupGoods holds the item.
 */
package com.belvara.haitao.models;

import java.io.Serializable;

public class HotGoodsEntity implements Serializable {
    public String type;//类型:0保税商品,1跨境供应链商品
    public GoodsAbridgedEntity globalGoods;//海外保税
    public GroupGoodsAbridgedEntity groupGoods;//跨境供应链
    public String reason;
    public String ratings;//好评百分并
}
