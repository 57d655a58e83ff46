/*
 * Adds to JoinGoodsVoucherEntity a separate list of selected goods that take part in the voucher.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;
import com.belvara.haitao.models.GoodsAbridgedVoucherEntity;

/**
 * 参与优惠券的商品和未参与优惠券的商品 并且区分开来
 */
public class SelectJoinGoodsVoucherEntity extends JoinGoodsVoucherEntity implements Serializable {
	public List<GoodsAbridgedVoucherEntity> voucher_select_join_goods;
}
