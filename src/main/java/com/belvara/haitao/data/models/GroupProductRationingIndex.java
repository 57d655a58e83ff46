/*
 * Holds one product row of a ration campaign, with prices, stock, image, package identifiers and a
 * link target, all as strings.
 */
package com.belvara.haitao.data.models;

public class GroupProductRationingIndex {

    public String compare_price;//市场价
    public String countryIcon;//国家图标
    public String country;//国家
    public String shortTitle;//拼团短标题
    public String group_price;//拼团价
    public String single_price;//单独购买价
    public String require_count;//拼团人数
    public String store;//库存
    public String imgUrl;//商品图片
    public String productId;
    public String productName;
    public String action_url;
    public String introduction;
    public String packageId;
    /**
     * A package status string, kept separately from the product fields above.
     */
    public String group_package_status;

}
