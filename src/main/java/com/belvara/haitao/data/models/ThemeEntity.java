/*
 * Home-page theme block holding one field per possible section, such as flash sale, billboards,
 * banners, panorama and discount lists, next to the block's type and styling strings. The fields
 * are public and filled directly; the class itself does not check which sections are present.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;
import com.belvara.haitao.models.CountDownEntity;
import com.belvara.haitao.models.GoodsCategoryEntity;

public class ThemeEntity implements Serializable {

    /**
     * Fixed so serialized copies stay readable while this value is unchanged.
     */
    private static final long serialVersionUID = -8455864236932015052L;
    public String local_category_id;

    /**
     * Marked deprecated, so new code should not read or write it.
     */
    @Deprecated
    public String id;

    public String title;
    public String bgcolor;
    public String bg_img;
    public String type;

    public FlashEntity flash;//秒杀二楼
    public NewGoodsEntity top_goods;//大图楼
    public List<NewGoodsEntity> home_goods_list;
    public List<DiscountThemeEntity> beauty_list;
    public List<GoodsCategoryEntity> categories;//首页分类结构 (e.g. 首页一级分类，父分类)
    public DiscountThemeEntity activity;
    public TopBillboardEntity top_billboard;//热销区、折扣区
    public List<GroupGoodsAbridgedEntity> advance_list;//组合购列表
    public HotGoodsEntity hot_goods;
    public DailyNewTipsEntity daily_new_tips;
    public NewGoods2Entity may_like;
    public PanoramaThemeEntity panorama;//全景图
    public List<ActionImageEntity> action_image_list;//活动轮播
    public List<LimitActivityEntity.LimitTimeActivityEntity> limit_time_activities; // 限时抢购
    public MallEntity mall;// 品牌专场
    public DiscountThemeEntity theme_discount;// 天天折扣
    public List<DiscountThemeEntity> global_discount_list;// 全球折扣

    public GlobalDiscountEntity global_discount;

    public GroupProductRationing group_product_rationing;//今日拼团
    public CountDownEntity count_down;// 秒杀倒计时
    public TopBillboardEntity discount_sale; // 全球折扣
    public SpecialEntity special; // 全景图或专题
}
