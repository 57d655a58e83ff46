/*
 * Mall in the cart: id, name, logo, country, fee and tax explanation URLs, its goods and
 * forward-fee data. Goods lines refer to their mall through
 * ShoppingGoodsEntity.shoppingMallEntity, and toObject parses it via GsonUtil.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.List;

public class ShoppingMallEntity implements Serializable {
    public String shopping_mall_id;
    public String name;
    public String logo;
    public String country;
    public String explain_fee_url;//计算运费的url
    public String explain_tax_url;//计算税费的url

    public List<ShoppingGoodsEntity> shopping_goods_list;
    public ForwardFeeCalcEntity forward_fee_calc;

    public static ShoppingMallEntity toObject(String str) {
        return GsonUtil.fromJson(str, ShoppingMallEntity.class);
    }
}
