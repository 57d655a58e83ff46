/*
 * Describes one order in the order list: its packages, status label, payment and relief amounts,
 * gift count and mall title.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表的orderList某条目
 */

public class OrderListEntity implements Serializable {
	public List<OrderPackageEntity> package_list;
	public OrderNewStatusEntity order_new_status;
	public String type;
	public String order_no;
	public String pay_price;
	//订单赠品数量
	public String gift_count;
	public String mall_title;
	public String relief_amount;//减免金额

	/**
	 * Local counters, both starting at 0, kept beside the parsed fields.
	 */
	public int local_item_size=0;
	public int local_item_last_size=0;
}
