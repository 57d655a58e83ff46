/*
 * Holds a navigable banner: a title, keyword styling tags, a type, a target and a background
 * color.
 */
package com.belvara.haitao.data.models;

import java.util.List;

public class NavableEntity {

    public String title;
    public List<TagEntity> title_list;           // 关键词颜色样式
    public String type;
    public NavigatorTargetEntity navigator;
    public String bg_color;

}
