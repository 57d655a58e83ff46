/*
 * Per-mall result for a selection: express fee, gifts, voucher and price amounts, the mall
 * voucher, and the selected goods with their voucher data.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

/**
 * 选择出下单的商品清单去算优惠金额和Gift
 */
public class SelectTrolleyVoucherEntity implements Serializable {
	public ExpressFeeEntity express_fee;
	public List<GiftEntity> gift_list;
	public String voucher_amount;
	public String price_amount;//商品总额
	public MallVoucherEntity voucher_mall;
	public List<TrolleyGoodsVoucherEntity> select_goods_list;
}
