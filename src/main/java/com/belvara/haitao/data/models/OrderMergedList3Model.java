/*
 * A page of merged orders, with paging fields kept as strings, a follow flag and a navigator
 * action.
 */
package com.belvara.haitao.data.models;

import java.util.List;

/**
 * 订单列表（订单合并版）
 */

public class OrderMergedList3Model {
	public List<OrderListEntity> order_merged_list;
	public String page_no;
	public String is_follow;
	public String page_size;
	public NavigatorActionEntity navigator;
}
