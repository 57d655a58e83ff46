/*
 * Times for a limited-time discount, plus current_time, the device clock in milliseconds at
 * creation.
 */
package com.belvara.haitao.models;

import java.io.Serializable;

/**
 * 类描述：限时打折活动实体类
 */
public class GoodsLimitDiscountEntity implements Serializable {
    public String system_time;//系统时间
    public String start_time;//活动开始时间
    public String end_time;//活动结束时间
    public long current_time = System.currentTimeMillis();
}
