/*
 * Per-mall part of the cart-building response: amounts, the mall with its vouchers, and voucher
 * data for each goods line.
 */
package com.belvara.haitao.models;

import java.io.Serializable;
import java.util.List;

public class SelectTrolleyVoucherEntity implements Serializable {
    public String price_amount;//构建购物车商品金额
    public String voucher_amount;//每个商城代金券金额总额
    public MallVoucherEntity voucher_mall;//构建购物车商城实体
    public List<TrolleyGoodsVoucherEntity> voucher_trolley_goods_list;
}
