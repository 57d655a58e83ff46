/*
 * Order view of a mall checkout. It adds order number, time, paid amount and express status, plus
 * the coupon, discount and insurance fields used when reopening an unpaid order at the cashier.
 * toObject parses an instance via GsonUtil.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;

public class ShoppingMallOrderEntity extends ShoppingMallCashierEntity implements Serializable {

    public String order_no;//订单号
    public String order_time;//订单时间
    public String payPrice;//支付金额
    public ExpressStatusEntity express_status;//物流状态

    public boolean local_isDisplay = false;//用于订单未支付时进入收银台
    public String couponName;//未支付时进入收银台使用
    public String couponValue;
    public String explict_fixed_price;//优惠活动减价金额
    public String explict_insurance;//下单时保险费


    public static ShoppingMallOrderEntity toObject(String str) {
        return GsonUtil.fromJson(str, ShoppingMallOrderEntity.class);
    }
}
