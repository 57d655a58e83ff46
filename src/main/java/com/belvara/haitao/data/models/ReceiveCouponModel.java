/*
 * Coupon-receiving result with an obtained flag and the coupons involved.
 */
package com.belvara.haitao.data.models;

import java.util.List;

public class ReceiveCouponModel {
	public String is_obtained;
	public List<SingleCouponEntity> coupon_list;
}
