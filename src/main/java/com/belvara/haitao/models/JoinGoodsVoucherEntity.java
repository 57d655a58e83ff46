/*
 * Pairs a join-goods voucher id with its vouchers; extended by JoinGoodsEntity and
 * SelectJoinGoodsVoucherEntity.
 */
package com.belvara.haitao.models;

import java.io.Serializable;
import java.util.List;

public class JoinGoodsVoucherEntity implements Serializable {
    public String join_goods_voucher_id;
    public List<VoucherEntity> voucher_list;
}
