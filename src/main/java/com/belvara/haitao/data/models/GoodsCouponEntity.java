package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * Coupon attached to a goods in a list; no field of it is read by the app.
 */
public class GoodsCouponEntity implements Serializable {
}
