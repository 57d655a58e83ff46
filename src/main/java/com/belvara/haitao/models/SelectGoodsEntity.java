/*
 * One line of a cart-building request: goods, chosen sku, count, the previous sku and an add-one
 * marker.
 */
package com.belvara.haitao.models;

import java.io.Serializable;

public class SelectGoodsEntity implements Serializable {
    public String type;//类型（0-全球购商品，1-买立减商品，2-满足搭配另享价商品）
    public String goods_id;//商品id
    public String sku_seq;//sku
    public String buy_count;//构建购物车数量
    public String old_sku_seq;
    public String is_add_one;//是否新增标签(已经加入购物车的商品, 选择另一个sku,加一标签，加入购物车后标签去掉)，1-是, 0-否
}
