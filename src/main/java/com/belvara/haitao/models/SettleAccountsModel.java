/*
 * Checkout data: address, carts, chosen coupon, price strings, payment number, tax tips, and
 * notify URLs for Alipay and WeChat payment.
 */
package com.belvara.haitao.models;

import java.util.List;

public class SettleAccountsModel {
    public DeliveryAddressEntity delivery_address;//地址
    public List<TrolleyEntity> trolley_list;//购物车列表（保税）
    public CouponEntity selected_coupon;//选中的优惠券
    public String tax;//关税（保税）
    public String total_price;//合计金额（保税）
    public String voucher_amount;//代金券（保税）
    public String pay_no;//支付表单号(微信返回的)（保税）
    public String tax_tips;//提示（购买免税物品境外购时）（保税）
    public String alipay_notify_url;
    public String wechat_notify_url;

}
