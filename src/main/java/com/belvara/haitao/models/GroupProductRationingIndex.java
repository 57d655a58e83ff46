package com.belvara.haitao.models;

/**
 * Mixes camelCase and snake_case names, and each must match its JSON key exactly.
 */
public class GroupProductRationingIndex {
    public String productId;//优选商品Id
    public String packageId;//拼团商品packageId
    public String imgUrl;//优选商品展示图
    public String productName;//优选商品名称
    public String shortTitle;//短标题
    public String compare_price;//比较价格
    /**
     * Uses "|" as the separator, for example "Red|M".
     */
    public String introduction;//商品单品简介：以“|”分开颜色，尺码
    public String country;//优选商品原产国
    public String countryIcon;//原产国图标地址
    public String group_package_status;//商品状态 0-下架，1-上架'
    public String action_url;
    public String group_price;//拼团价格
    public String single_price;//单买价格
    public String require_count;//拼团参团人数
    public String store;//库存
}
