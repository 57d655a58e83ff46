/*
 * A goods category with images, titles, search keys, keyword tags and a summary; next_categories
 * holds child categories of the same type, so levels nest recursively, and toObject parses it with
 * Gson.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 一级分类
 */
public class GoodsCategoryEntity implements Serializable {
    public List<CategoryKeyWordsEntity> category_keywords;
    public String category_id;
    public String level;
    public String category_img;
    public String category_selected_img;
    public String sub_title;
    public String search_keys;
    public String search_arg;
    public String category_name;
    public String cover;
    public String category_summary;
    /** 二级分类 */
    public List<GoodsCategoryEntity> next_categories;

    public static GoodsCategoryEntity toObject(String jsonStr) {
        return GsonUtil.fromJson(jsonStr, GoodsCategoryEntity.class);
    }
}
