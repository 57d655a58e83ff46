package com.belvara.haitao.tools.bus.models;

/**
 * Bus Model 首页tab再次点击: the category shown and whether it should refresh.
 */
public class TopHomeModel {
    public String category_id;
    public boolean need_Refresh;
}
