/*
 * Checkout data: trolleys, delivery address, Huabei installments and the default payment choice.
 * It also holds the selected coupon, agreement rules, notify URLs, totals, tax, refund and pay
 * tips, and alert content.
 */
package com.belvara.haitao.data.models;

import java.util.List;
import com.belvara.haitao.models.DeliveryAddressEntity;

public class SettleAccountsModel {

	/**
	 * The three codes are the strings "1", "2" and "3", named for Huabei, Alipay and WeChat.
	 * Because they are strings, compare them with equals, not ==.
	 */
	public static final String DEFAULT_CHECK_HUABEI = "1";

	public static final String DEFAULT_CHECK_ALIPAY = "2";

	public static final String DEFAULT_CHECK_WECHAT = "3";

	public List<TrolleyEntity> trolley_list;
	public DeliveryAddressEntity delivery_address;
	public List<HuabeiInstallment> hb_installment_list;

	/** YES,NO */
	public String default_check_hb;
	public String default_check_channel;
	public String pay_no;
	public CouponEntity selected_coupon;
	public List<StyleTextEntity> agree_rules;

	public String wechat_notify_url;

	public String alipay_notify_url;

	/**
	 * Amounts stay as strings; convert them before doing any sums.
	 */
	public String voucher_amount;

	public String total_price;

	public String hb_sel_tips;

	public String hb_unsel_tips;

	public String pay_tips;

	public PayAlertEntity pay_alert;

	public CashierAlertInfo alert_info;

	public String tax;

	public String tax_tips;

	public String refund_tips;

}
