/*
 * Shop-level order data built on ShoppingMallCashierEntity. It holds the order number and time,
 * and the coupon, voucher, Huabei and relief amounts. It also holds the real price, supplements,
 * express data, tax and service fees, navigators and support info. The shop's goods and prices are
 * inherited.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.List;
import com.belvara.haitao.models.ExpressStatusEntity;

/**
 * 订单列表 / 订单详情 / 包裹列表 店铺结构
 */
public class ShoppingMallOrderEntity extends ShoppingMallCashierEntity implements Serializable {

	public String order_time;
	public String order_no;
	public String coupon_amount;
	//海淘券减免
	public String voucher_amount;
	public String hua_bei;
	public String relief_amount;
	public String real_price;
	public String oversea_order_no;
	public List<SupplementEntity> supplement_list;

	//商家运送方式
	public String express_type;
	public ExpressStatusEntity express_status;
	public FeeEntity tax_fee;
	public FeeEntity service_fee;

	//商店运费
	public ExpressFeeEntity express_fee;
	public List<NavigatorEntity> mall_navigator_list;
	//    商店级别单号 客服支持信息
	public SupportEntity order_no_support;
	//订单status差异化
	public boolean local_isDisplay = false;

	/**
	 * Returns the full subclass, so the inherited cashier and mall fields are parsed too.
	 */
	public static ShoppingMallOrderEntity toObject(String jsonStr) {
		return GsonUtil.fromJson(jsonStr, ShoppingMallOrderEntity.class);
	}
}
