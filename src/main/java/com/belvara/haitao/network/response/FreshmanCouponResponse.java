/*
 * Wraps a coupon list for new users together with is_picked, a flag the server sends as text
 * rather than a boolean.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.data.models.SingleCouponEntity;

import java.io.Serializable;
import java.util.List;

public class FreshmanCouponResponse extends BaseResponse {

    public FreshmanCouponModel operation;

    public static class FreshmanCouponModel implements Serializable {
        public String is_picked;
        public List<SingleCouponEntity> coupon_list;
    }
}
