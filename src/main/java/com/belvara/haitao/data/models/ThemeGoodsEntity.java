/*
 * Theme goods item: a type string with a regular goods entry field and a combined-purchase
 * sub-item field.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class ThemeGoodsEntity implements Serializable{

    public String type; //类型

    public GoodsAbridgedEntity global_goods; //普通商品，如 单品，套装
    public GroupGoodsAbridgedEntity bonded_goods; //组合购子项
}
