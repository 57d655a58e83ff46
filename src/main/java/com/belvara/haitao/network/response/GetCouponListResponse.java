/*
 * Wraps the user's coupon entities and a list of redeem rule texts in a serializable operation
 * model.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.data.models.CouponEntity;

import java.io.Serializable;
import java.util.List;

public class GetCouponListResponse extends BaseResponse {
    public CouponModel operation;

    public static class CouponModel implements Serializable {
        public List<CouponEntity> coupon_list;
        public List<String> redeem_rule_list;
    }
}
