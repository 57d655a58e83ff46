package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;

/**
 * 优惠劵
 */
public class CouponEntity implements Serializable {

    public String user_coupon_id;//用户优惠劵ID
    public String user_coupon_name;//用户优惠劵名称
    public String user_coupon_introduce;// 使用限制
    public String user_coupon_amount;//使用限制金额 string
    public String user_coupon_value;//优惠金额 string
    public String user_coupon_mall;//使用商场，0表示通用
    public String user_coupon_status;// 状态 0(未使用) 1(已使用) 2(已过期)
    public String start_time;//优惠券开始时间 string
    public String end_time;//优惠券结束时间 string
    public boolean local_selected;

    public static CouponEntity toObject(String jsonStr) {
        return GsonUtil.fromJson(jsonStr, CouponEntity.class);
    }
}
