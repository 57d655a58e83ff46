/*
 * Goods detail page data: the goods and its mall, support contact, redefined details, tax texts,
 * cart count, about-us link and a top-goods flag.
 */
package com.belvara.haitao.models;

import java.util.List;

/**
 * 商品详情
 */
public class GoodsDetail2Model {
    public GoodsEntity goods;
    public MallEntity mall;
    public String support_qq;
    public List<RedefineDeailsEntity> redefine_deails;
    public String tax_tips;// 税费文本描述
    public String tax;// 税费描述，优先展示该值
    public String trolley_count;
    public String about_us_url;
    public boolean is_topGoods;//是否是高美
    public String wildcard_pictures;
}
