/*
 * Bus event carrying the home page's category list, stored exactly as given.
 */
package com.belvara.haitao.tools.bus.models;

import com.belvara.haitao.models.GoodsCategoryEntity;

import java.util.List;

/**
 * Bus Model 首页分类列表
 */
public class HomeModel {
    public List<GoodsCategoryEntity> category_list;

    public HomeModel(List<GoodsCategoryEntity> category_list) {
        this.category_list = category_list;
    }
}
