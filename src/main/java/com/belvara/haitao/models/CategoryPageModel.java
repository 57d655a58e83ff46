/*
 * Category page data: search placeholder, hot brands and category list, with no brand title.
 */
package com.belvara.haitao.models;

import java.util.List;

/**
 * 分类信息
 */
public class CategoryPageModel {

    public String hot_placeholder;
    public List<GlobalBrandEntity> hot_brand_list;
    public List<GoodsCategoryEntity> category_list;
}
