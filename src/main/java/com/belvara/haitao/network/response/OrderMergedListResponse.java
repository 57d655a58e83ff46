/*
 * Carries one page of merged orders with the server time, paging fields, a tip text and a tip
 * link, all sent as strings.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.data.models.OrderMergedEntity;

import java.io.Serializable;
import java.util.List;

//合并订单列表
public class OrderMergedListResponse extends BaseResponse {
    public OrderMergedList operation;

    public static class OrderMergedList implements Serializable {
        public String curr_time;
        public String page_no;
        public String page_size;
        public String tips;
        public String tips_url;
        public List<OrderMergedEntity> order_merged_list;
    }
}
