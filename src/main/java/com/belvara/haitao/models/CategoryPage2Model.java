/*
 * Category page data: search placeholder, category list, and a titled list of hot brands.
 */
package com.belvara.haitao.models;

import java.util.List;

/**
 * 分类信息
 */
public class CategoryPage2Model {
    public String hot_placeholder;
    public List<GoodsCategoryEntity> category_list;
    public String hot_brand_title;
    public List<GlobalBrandEntity> hot_brands_list;
}
