package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * Reply of ht.path.foxFindCoupon: the hidden-coupon fox and the coupon it gives. The flags hold
 * "YES" or "NO".
 */
public class FoxFindCouponModel implements Serializable {
    public String is_close;
    public String is_show_fox;
    public String is_share;
    public ShareEntity share_box;
    public String fox_icon;
    public String fox_image;
    public String fox_desc;
    public String coupon_raiders;
    public String get_coupon_price;
    public String accumulate_price;
    public String advertisement;
    public String countdown_time;
}
