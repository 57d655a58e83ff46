/*
 * Startup payload for the home screen: categories, themes and paging markers, plus floating-window
 * and navigation entries.
 */
package com.belvara.haitao.data.models;

import java.util.List;
import com.belvara.haitao.models.GoodsCategoryEntity;

//启动5大金刚数据
public class StartupModel {

    public String is_freshman;//是否可以领取新手礼包[0不能可以领取-1]
    public List<GoodsCategoryEntity> category_list;
    public String top_num;
    public List<HomeCategoryEntity> cid_list;
    public List<ThemeEntity> theme_list;
    /**
     * Paging values arrive as strings, so callers must parse them before doing arithmetic.
     */
    public String theme_page_no;
    public String goods_page_no;
    public String is_last_page;
    public FloatingWindowEntity floating_window_entity;

    public NavableEntity navable_entity;
}
