/*
 * Holds the voucher list of an add-on purchase group and that group's voucher id.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

public class JoinGoodsVoucherEntity implements Serializable {
  public List<VoucherEntity> voucher_list;//凑单商品凑单信息
  public String join_goods_voucher_id;

}
