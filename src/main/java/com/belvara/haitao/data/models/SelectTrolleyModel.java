/*
 * Selection totals: total price, goods and voucher amounts, gifts and a per-mall breakdown.
 */
package com.belvara.haitao.data.models;

import java.util.List;

public class SelectTrolleyModel {
	public String total_price;
	public String goods_amount;
	public String voucher_amount;
	public List<GiftEntity> gift_list;
	public List<SelectTrolleyVoucherEntity> select_mall_list;
}
