/*
 * Carries a bundle of user-facing data: banners, app and order info, mine entries, logistics
 * entries and a domain list. It also holds a few counters and flags, all sent as strings.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.models.AppEntity;
import com.belvara.haitao.data.models.LogisticsInfo;
import com.belvara.haitao.data.models.MineEntity;
import com.belvara.haitao.data.models.OrderEntity;

import java.io.Serializable;
import java.util.List;

public class InstantResponse extends BaseResponse {
    public InstantModel operation;

    public static class InstantModel implements Serializable {
        public List<ActionImageEntity> banner_list;

        public AppEntity app;
        public OrderEntity order;
        public List<MineEntity> mine_list;
        public List<LogisticsInfo> logistics_list;
        public List<String> domain_list;
        public String top_goods_no;
        public String ixlavik_unread_count;
        public String customer_time;

        public String coupon_reminder;  //1专享券新到 0没有
    }
 }
