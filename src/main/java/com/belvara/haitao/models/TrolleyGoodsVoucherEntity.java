/*
 * Holds a type string with a voucher goods entry and a voucher select-join entry;
 * TrolleyGoodsEntity extends it.
 */
package com.belvara.haitao.models;

import java.io.Serializable;

public class TrolleyGoodsVoucherEntity implements Serializable {
    public String type;
    public GoodsAbridgedVoucherEntity voucher_goods;
    public SelectJoinGoodsVoucherEntity voucher_select_join_goods;
}
