package com.belvara.haitao.models;

import java.util.List;
import com.belvara.haitao.data.models.GoodsAbridgedEntity;

/**
 * 一级分类下商品列表
 */
public class CategoryGoodsModel {
    public List<GoodsAbridgedEntity> goods_list;
    public String page_no;
    public String title;
}
