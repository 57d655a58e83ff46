/*
 * Quota page payload holding the index list, activities and events (both single and list forms),
 * the server system_time, and currTime, the device clock in milliseconds at creation.
 */
package com.belvara.haitao.models;

import java.util.List;

public class GroupProductRationing {
    public String ration_action_url;//轮播图对应的Action_url
    public List<GroupProductRationingIndex> groupProductRationingIndexList;//商品配额首页列表
    public GroupActivity groupActivity;
    public GroupEvent groupEvent;
    public String eventType;//活动关联对象类型
    public String system_time;
    public long currTime = System.currentTimeMillis();
    public List<GroupActivity> group_activity_list;//配额活动列表
    public List<GroupEvent> group_event_list;
    public List<GroupActivity> group_activity;
}
