/*
 * A user coupon with amounts, status, validity window and target action, parsed by Gson from a
 * string.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;

public class CouponEntity implements Serializable {
    public String user_coupon_id;
    public String user_coupon_name;
    public String user_coupon_amount;
    public String user_coupon_value;
    public String user_coupon_introduce;
    public String user_coupon_mall;
    public String user_coupon_status;
    public String soon_expire;
    /**
     * Defaults to false when the JSON omits it, as a Java boolean field.
     */
    public boolean local_selected;
    public NavigatorTargetEntity action;
    public String start_time;
    public String end_time;

    public static CouponEntity toObject(String json) {
        return GsonUtil.fromJson(json, CouponEntity.class);
    }
}
