/*
 * Pairs a pop-up view with an activity coupon in one response model.
 */
package com.belvara.haitao.data.models;

public class PayCallbackModel {
	public PopViewEntity pop_view;
	public ActivityCouponEntity activity_coupon;
}
