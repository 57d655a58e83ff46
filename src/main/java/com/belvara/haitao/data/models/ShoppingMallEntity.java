/*
 * One shop's entry: id, name, country, logo, links explaining fees and tax, forward fee
 * calculation and its goods. Subclasses add cashier and order fields, and each subclass has its
 * own toObject.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.List;
import com.belvara.haitao.models.ForwardFeeCalcEntity;

/**
 * Cashier/ShopList/shopping_mall_list某条目
 */
public class ShoppingMallEntity implements Serializable {
	public String shopping_mall_id;
	public String name;
	public String country;
	public String logo;
	public String explain_fee_url;
	public String explain_tax_url;
	public ForwardFeeCalcEntity forward_fee_calc;
	public List<ShoppingGoodsEntity> shopping_goods_list;

	/**
	 * Parses to the base class only; use a subclass's toObject to keep that subclass's fields.
	 */
	public static ShoppingMallEntity toObject(String jsonStr) {
		return GsonUtil.fromJson(jsonStr, ShoppingMallEntity.class);
	}
}
