/*
 * One merged order list entry, holding an int type, a mall order, a bonded order and a creation
 * time.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * 订单列表的merged_list某条目
 */

public class OrderMergedEntity implements Serializable {
	public int type;
	public ShoppingMallOrderEntity global_order;
	public BonedOrderEntity boned_order;
	public String create_time;
}
