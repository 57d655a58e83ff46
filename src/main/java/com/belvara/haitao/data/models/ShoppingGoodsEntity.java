/*
 * Extends GoodsEntity with order and trolley data: buy count, reduced price, navigators, status
 * tags and labels. isCheck and the local_ fields hold client-side state, such as selection and
 * special-offer grouping, beside the parsed values.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;
import com.belvara.haitao.models.ExpressStatusEntity;

public class ShoppingGoodsEntity extends GoodsEntity implements Serializable {
	public List<NavigatorEntity> navigator_list;
	public String reduced_price;
	public String buy_count;
	public String goods_desc;
	public String goods_type_info;
	public String installment_text;
	public String source;

	/**
	 * Starts false, so a newly created item is unselected.
	 */
	public boolean isCheck = false;

	public TagEntity union_order_status;

	public ExpressStatusEntity goods_express_status;

	public boolean local_need_bg_color;//是否需要背景色
	/**
	 * 是不是我的清单最后一组number商品
	 */
	public boolean local_is_my_list_last;

	/** 数据处理 */
	public boolean local_is_special_offer;
	public boolean local_is_special_offer_and_first = false;
	/**
	 * Client-side voucher lists, which stay null until filled.
	 */
	public List<VoucherEntity> local_display_voucher_list;
	public List<VoucherEntity> local_fix_voucher_list;

	public List<String> labels;

}
