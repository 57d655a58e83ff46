/*
 * Mall entry at checkout: base mall data plus price, weight, express fee, insurance and tax
 * strings. GoodsInsuranceMap casts insurance rows' malls to this type, and toObject parses it via
 * GsonUtil.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;

public class ShoppingMallCashierEntity extends ShoppingMallEntity implements Serializable {
    public String explict_price;//下单表明保税且免税的正常交易金额
    public String insurance;//保险费
    public String explict_weight;
    public String tax;//税费
    public String explict_express_fee;
    public String insurance_percent;


    public static ShoppingMallCashierEntity toObject(String str) {
        return GsonUtil.fromJson(str, ShoppingMallCashierEntity.class);
    }
}
