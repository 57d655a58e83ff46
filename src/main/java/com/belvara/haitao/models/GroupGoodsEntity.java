/*
 * Extends the abridged group goods with images, sale window, member count, limits and display
 * fields. Every added field is private and this class has no accessors, so none of them can be
 * reached through its own API.
 */
package com.belvara.haitao.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupGoodsEntity extends GroupGoodsAbridgedEntity implements Serializable {
    private List<String> image_list;
    private List<String> tag_list;
    private String default_square_image;
    private String default_pc_image;
    private String require_count;//拼团参团人数
    private String image_url;
    private String off_sell_time;
    private String on_sell_time;
    private List<String> image_detail_list;//商品各轮播头较大图列表

    /**
     * This private field hides the parent's public goods_list, which holds GoodsAbridgedEntity.
     * Code that holds the object as the parent type still reads the parent's field.
     */
    private List<GroupGoodsEntity> goods_list;//拼团组合商品
    /**
     * Starts as an empty list rather than null when the object is constructed.
     */
    private List<String> wild_card_image_list = new ArrayList<>();//手机活动专用商品头图原图列表
    private List<String> pc_lunbo_image_list;//PC商品各轮播头较大图列表
    private List<String> pc_image_detail_list;//PC商品Detail图列表

    private String share_image_url;//分享图
    private String lower_limit;// 最低购买数
    private String is_rub;//是否是 疯狂拼价格 N-非 Y-是
    private String sort_num;//排序 值越大，排的越靠前
    private String source;//系统来源
    private String storehouse_name;//仓库代码
}
