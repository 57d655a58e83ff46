/*
 * Cart line item: adds shopping-goods and join-goods entries to the voucher fields inherited from
 * TrolleyGoodsVoucherEntity.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class TrolleyGoodsEntity extends TrolleyGoodsVoucherEntity implements Serializable {

    public ShoppingGoodsEntity shopping_goods;/*跨境商品、进口保税商品、直邮商品、组合购子项*/
    public JoinGoodsEntity join_goods;/*参与满赠商品，参与活动*/
}
