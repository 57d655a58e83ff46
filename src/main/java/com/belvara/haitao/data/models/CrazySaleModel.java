/*
 * A timed sale with server times and goods. It estimates remaining time by advancing the server
 * clock by the local time elapsed since construction.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class CrazySaleModel implements Serializable {
    private static final long serialVersionUID = 1981838102221219748L;

    public String bg_color;
    public String countdown_title;
    public String goods_list_title;
    public long start_time;
    public long end_time;
    public long current_time;
    public List<CrazyGoodsEntity> goods_list;
    public int is_finished;
    public long local_sys_time = System.currentTimeMillis();

    public long getLeftTime(){
        // local_sys_time is taken at construction. Example: end 10000, server current 4000, and
        // 1000 ms passed locally give 10000 - 5000 = 5000.
        return end_time - (System.currentTimeMillis() - local_sys_time + current_time);
    }

    public boolean isValidate(){
        return is_finished != 1 && CollectionUtils.isNotEmpty(goods_list) && start_time > current_time;
    }

}
