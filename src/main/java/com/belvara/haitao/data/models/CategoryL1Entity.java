package com.belvara.haitao.data.models;

import com.belvara.haitao.models.GlobalBrandEntity;
import com.belvara.haitao.models.GoodsCategoryEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A first-level category with its sub categories, hot brands and recommended categories.
 */
public class CategoryL1Entity implements Serializable {
    public GoodsCategoryEntity l1_category_entity;
    public String hot_brand_title;
    public List<GlobalBrandEntity> hot_brands_list;
    public List<RecommendCategoryEntity> recommend_category_list;
}
