/*
 * Brand information with id, title, icon, description, keywords and cover, plus category and count
 * descriptions, a search argument and the brand's goods.
 */
package com.belvara.haitao.models;

import java.io.Serializable;
import java.util.List;
import com.belvara.haitao.data.models.GoodsAbridgedEntity;

/**
 * 品牌信息
 */
public class GlobalBrandEntity implements Serializable {
    /** 品牌Id */
    public String brand_id;
    /** 品牌名 */
    public String title;
    /** 品牌Icon */
    public String avatar;
    /** 描述 */
    public String desc;
    /** 关键词 */
    public String keywords;
    /** 首页封面 */
    public String cover;
    public String category_desc;
    public String count_desc;
    public String search_arg;
    /** 商品列表 */
    public List<GoodsAbridgedEntity> goods_list;
}
