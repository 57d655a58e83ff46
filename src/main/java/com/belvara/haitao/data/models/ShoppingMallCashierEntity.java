/*
 * Adds explicit price, explicit express fee and pay price to ShoppingMallEntity for cashier use.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;

/*订单列表 店铺列表 单店结构 父类*/
public class ShoppingMallCashierEntity extends ShoppingMallEntity implements Serializable {
	public String explict_price;
	public String explict_express_fee;
	public String pay_price;

	/**
	 * Parses into this subclass, so the added price fields are kept. ShoppingMallEntity.toObject
	 * would return only the base type.
	 */
	public static ShoppingMallCashierEntity toObject(String jsonStr) {
		return GsonUtil.fromJson(jsonStr, ShoppingMallCashierEntity.class);
	}
}
