/*
 * One coupon's name, id, status, value, description and end time, plus the result of claiming it.
 */
package com.belvara.haitao.models;

import java.io.Serializable;

public class SingleCouponEntity implements Serializable {
    public String coupon_name;//优惠券名称
    public String coupon_id;//优惠券id
    public String coupon_status;//优惠券状态
    public String coupon_value;//优惠券面值
    public String coupon_introduce;//优惠券介绍
    public String coupon_end_time;//优惠券结束时间
    public String pick_result;//优惠券领取结果

}
