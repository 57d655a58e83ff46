package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * Coupon offered after payment, shown by ActivityCouponDialog.
 */
public class ActivityCouponEntity implements Serializable {
    public String title;
    public String desc;
    public String tips;
    public NavigatorActionEntity navigator;
}
