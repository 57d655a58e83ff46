/*
 * One coupon's id, name, introduction, value, amount, status, validity times and pick result. All
 * are kept as strings, so times and amounts need parsing before use.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class SingleCouponEntity implements Serializable {
	public String coupon_id;
	public String coupon_name;
	public String coupon_introduce;
	public String coupon_value;
	public String coupon_amount;
	public String coupon_status;
	public String coupon_start_time;
	public String coupon_end_time;
	public String pick_result;
}
