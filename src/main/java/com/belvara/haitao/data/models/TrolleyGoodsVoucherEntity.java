/*
 * Base cart entry holding a type string, a join-goods voucher entry and a voucher goods entry;
 * TrolleyGoodsEntity extends it with further goods fields.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import com.belvara.haitao.models.GoodsAbridgedVoucherEntity;

/*
* 购物车优惠券商品
* */
public class TrolleyGoodsVoucherEntity implements Serializable{

    public String type;
    /*
    * 优惠券商品
    * type=join_goods_voucher:参与满赠优惠券商品
    * type=coupons_goods_voucher:优惠券商品
    * */
    public SelectJoinGoodsVoucherEntity join_goods_voucher;

    /*
    * 跨境商品、进口保税商品、直邮商品、组合购子项
    * 只有部分字段，属于 GoodsAbridgedEntity 的子集
    * */
    public GoodsAbridgedVoucherEntity voucher_goods;
}
