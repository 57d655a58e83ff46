/*
 * Cart-building request for one mall: its id and the selected goods lines.
 */
package com.belvara.haitao.models;

import java.io.Serializable;
import java.util.List;

public class SelectTrolleyEntity implements Serializable {

    public String mall_id;//商城id
    public List<SelectGoodsEntity> select_goods_list;//构建购物车商品列表
}
