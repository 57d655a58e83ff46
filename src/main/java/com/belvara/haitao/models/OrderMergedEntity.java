/*
 * Wraps one order of either kind; the int type selects whether boned_order or global_order is the
 * one to read.
 */
package com.belvara.haitao.models;

import java.io.Serializable;

public class OrderMergedEntity implements Serializable {
    public int type;//1-订单类型（保税），2-订单类型（境外购）
    public String create_time;//订单合并创建时间（保税订单与境外购订单中的最晚创建时间）
    public BonedOrderEntity boned_order;//保税订单
    public ShoppingMallOrderEntity global_order;//境外购订单
}
