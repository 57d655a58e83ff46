/*
 * One package within an order, listing its goods and navigator actions under a title and a status.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

public class OrderPackageEntity implements Serializable {
	public String package_title;
	public OrderNewStatusEntity order_new_status;
	public List<OrderNewGoodsEntity> order_newgoods_list;
	public List<NavigatorEntity> navigator_list;

	/**
	 * Local counters starting at 0, matching the pair on OrderListEntity.
	 */
	public int local_item_size=0;
	public int local_item_last_size=0;
}
