/*
 * A page of category goods as GoodsAbridgedEntity items, with page number and title.
 */
package com.belvara.haitao.models;

import java.util.List;

/**
 * 一级分类下商品列表
 */
public class CategoryGoodsModel {
    public List<GoodsAbridgedEntity> goods_list;
    public String page_no;
    public String title;
}
