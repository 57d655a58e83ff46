/*
 * One SKU's pricing, stock, images, purchase limits, installment info and express fee, almost all
 * held as strings. local_is_change_color is a client-side flag beside the parsed data.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class SkuMapEntity implements Serializable {
	public String seq;
	public String status;
	public String origin_price;
	public String price;
	public String stroge;
	public String sale_price;
	/** 时价 **/
	public String sale_tag_price;
	public String dimension_desc;
	public String image_url;
	public ArrayList<String> image_list;
	public String discount;


	/**
	 * 人民币价格
	 */
	public String origin_price_rmb;

	public String price_rmb;

	public String discount_price;

	public String final_price_rmb;

	/**
	 * 限购
	 */
	public String lower_limit;
	public String upper_limit;

	public String price_yuan;
	public String unit;

	public ExpressFeeEntity express_fee;
	public String tag_price;
	public String fixed_price;
	public String restore_price;
	public String display_storge;//显示库存
	public String buy_count;


	/**
	 * 分期信息
	 */
	public String install_price;
	public String install_num;


	/**
	 * Defaults to false until client code sets it.
	 */
	public boolean local_is_change_color;

	/**
	 * Parses into SkuMapEntity through GsonUtil.fromJson.
	 */
	public static SkuMapEntity toObject(String jsonStr) {
		return GsonUtil.fromJson(jsonStr, SkuMapEntity.class);
	}
}
