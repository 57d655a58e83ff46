/*
 * Cart-building response totals as strings, with per-mall voucher breakdowns in
 * select_trolley_voucher_list.
 */
package com.belvara.haitao.models;

import java.util.List;

public class SelectTrolleyModel {
    public String goods_amount;//商品金额
    public List<SelectTrolleyVoucherEntity> select_trolley_voucher_list;
    public String voucher_amount;//代金券金额
    public String total_price;//合计金额
}
