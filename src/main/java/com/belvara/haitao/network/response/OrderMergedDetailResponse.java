/*
 * Carries one merged order detail nested two levels deep: operation, then order_merged_detail.
 * That inner object holds a type string and two order detail slots.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.data.models.BonedOrderDetailEntity;
import com.belvara.haitao.data.models.GlobalOrderDetailEntity;

import java.io.Serializable;

public class OrderMergedDetailResponse extends BaseResponse {
    public OrderMergedDetailOperation operation;

    public static class OrderMergedDetailOperation implements Serializable {
        public OrderMergedDetail order_merged_detail;
    }

    public static class OrderMergedDetail implements Serializable {
        public String type;
        public GlobalOrderDetailEntity global_order_detail;
        public BonedOrderDetailEntity boned_order_detail;
    }
}
