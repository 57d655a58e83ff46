package com.belvara.haitao.data.models;

/**
 * Desc 拼团 - 获取三方支付订单信息
 *
 */
public class GroupPaySignModel {

    public String payment_status;// 支付状态 0-失败 1-成功
    public String payment_tips;// 支付状态提示语，支付失败时需要这个提示。
    public String alipay_sign;// 当使用支付宝支付时，表示支付宝支付插件所需要的订单信息
    /**
     * WeChat payment data, parsed into WxRespEntity rather than a plain string like alipay_sign.
     */
    public WxRespEntity wechat_sign;
}
