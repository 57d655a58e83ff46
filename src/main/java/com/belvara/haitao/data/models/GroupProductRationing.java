/*
 * Holds a group-buy ration campaign page: its product list, its event and activity objects, and
 * the server's system time.
 */
package com.belvara.haitao.data.models;

import java.util.List;
import com.belvara.haitao.models.GroupActivity;
import com.belvara.haitao.models.GroupEvent;

public class GroupProductRationing {
    public List<GroupProductRationingIndex> groupProductRationingIndexList; //商品列表
    public String eventType;//活动类型，1：活动正在进行，2：活动还没开始，3：活动已经结束
    /**
     * Set from the local clock when the object is constructed, so it records creation time next to
     * the server-supplied system_time.
     */
    public long currTime = System.currentTimeMillis();
    public GroupEvent groupEvent; //活动
    public String system_time; //系统时间
    public String ration_action_url;


    public GroupActivity groupActivity; //拼团
    public List<GroupEvent> group_event_list; //活动列表
    public List<GroupActivity> group_activity_list;
    public List<GroupActivity> group_activity;
}
