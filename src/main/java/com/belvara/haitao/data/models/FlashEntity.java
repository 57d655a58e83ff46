package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * Flash sale goods with its countdown (server times) and stock counts.
 */
public class FlashEntity implements Serializable {
    public String icon_url;
    public String sys_time;
    public String end_time;
    public String discount;
    public String count_total;
    public String count_left;
    public GroupGoodsAbridgedEntity goods;

    /**
     * Local time when this entity was created, to add the time elapsed since sys_time.
     */
    public long currTime = System.currentTimeMillis();
}
