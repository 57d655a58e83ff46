/*
 * Response model for a product detail screen: the goods, comments, SKU colour list, Q&A, tips for
 * express, tax and merged orders, promise and support info, image lists, activity and pricing
 * texts, cart count and mall. Fields are only holders, and callers read them directly.
 */
package com.belvara.haitao.data.models;

import java.util.List;

public class GoodsDetail3Model {

    /**
     * Plain boolean, so it is false whenever the JSON omits it.
     */
    public boolean is_topGoods;

    public GoodsEntity goods;

    public ProductCommentEntity comment;

    public String hb_tips;

    /**
     * 规格model
     */
    public List<SkuMapEntity> sku_color_list;

    public QAndAEntity q_and_a;

    public NavigatorActionEntity express_tips;
    public NavigatorActionEntity tax_fee_tips;
    public NavigatorActionEntity union_order_tips;


    public List<RedefineDeailsEntity> redefine_deails;
    public List<ActionImageEntity> action_image_list;

    public List<SupportEntity> sale_tips_list;
    public PromiseDetailEntity service_promise;

    public String support_qq;


    public ExplainEntity buy_explain;

    public String about_us_url;

    public String service;

    public String tax;

    public ExplainEntity tax_explain;

    public String logistics;

    public String taxTips;

    public AlertEntity taxTipsAlert;

    public List<String> priceTag;

    public AlertEntity service_tips;

    public String activityTime;

    public String activityBgColor;

    public List<String> redPacketList;

    public String activityName;

    public SupportEntity buy_support;

    public List<ActionImageEntity> introduction_image_list;

    public String fromMall;
    public String fromLogo;
    public String wildcard_pictures;
    public String activityPriceName;
    public String productId;

    /**
     * trolley_count is text, so callers parse it before using it as a number.
     */
    public String trolley_count;
    public String installment;
    public MallEntity mall;

}
