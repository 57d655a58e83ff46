package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

/**
 * Home global discount theme with a countdown (server times) and its goods.
 */
public class GlobalDiscountEntity implements Serializable {
    public String theme_id;
    public String title;
    public String title_color;
    public String interest_point;
    public String interest_point_color;
    public String count_desc;
    public String count_down_color;
    public String bg_color;
    public String is_show;
    public String system_time;
    public String end_time;
    public NavigatorTargetEntity navigator;
    public List<NewGoodsEntity> now_goods_list;

    /**
     * Local time when this entity was created, to add the time elapsed since system_time.
     */
    public long currTime = System.currentTimeMillis();
}
