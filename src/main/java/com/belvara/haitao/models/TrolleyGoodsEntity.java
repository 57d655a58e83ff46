/*
 * Adds join goods and shopping goods to the inherited type and voucher fields.
 */
package com.belvara.haitao.models;

import java.io.Serializable;

public class TrolleyGoodsEntity extends TrolleyGoodsVoucherEntity implements Serializable {
    public JoinGoodsEntity join_goods;
    public ShoppingGoodsEntity shopping_goods;
}
