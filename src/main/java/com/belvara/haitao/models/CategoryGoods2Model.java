/*
 * A page of category goods as HomeGoodsEntity items, with page number and title.
 */
package com.belvara.haitao.models;

import java.util.List;

/**
 * 一级分类下商品列表
 */
public class CategoryGoods2Model {
    public List<HomeGoodsEntity> home_goods_list;
    public String page_no;
    public String title;
}
