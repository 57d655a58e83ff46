/*
 * Payment response carrying an Alipay sign string, a WeChat sign entity, a payment status and
 * tips.
 */
package com.belvara.haitao.data.models;

public class PaymentModel2 {
	public String alipay_sign;
	public WxRespEntity wechat_sign;
	public String payment_status;
	public String payment_tips;

	/**
	 * 后台返回的JSON有PopViewEntity类型的变量名pop_view，保留以解析。不使用。
	 */
	@Deprecated
	public PopViewEntity pop_view;

}
