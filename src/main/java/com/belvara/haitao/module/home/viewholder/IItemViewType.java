/*
 * Names the type strings used for home items and declares the position-to-int view type lookup
 * that adapters implement.
 */
package com.belvara.haitao.module.home.viewholder;

public interface IItemViewType {

    String TYPE_1COL = "1col";
    String TYPE_FRESH_SPECIAL_1COL = "theme";
    String TYPE_3COL = "3col";
    String TYPE_4COL = "4col";
    String TYPE_CATEGORY_2COL = "category_2col";
    String TYPE_CATEGORY_3COL = "category_3col";
    String TYPE_1 = "1";
    String TYPE_11 = "11";
    String TYPE_12 = "12";
    String TYPE_111 = "111";
    String TYPE_COUNT_DOWN = "count_down";
    String TYPE_LIMIT_TIME = "limit_time";
    String TYPE_LIMIT_ACTIVITY = "limit_activity";
    String TYPE_SLIDE = "slide";
    /**
     * Shares the value 1 with TYPE_1, and TYPE_FRESH_SPECIAL_P shares panorama with TYPE_THEME_P,
     * so a type string alone cannot tell these pairs apart.
     */
    String TYPE_HOT_TAG = "1";
    String TYPE_FRESH_SPECIAL = "fresh_special";
    String TYPE_HOT_GOODS = "hot_goods";
    String TYPE_CATEGORY_NAV = "category_nav";
    String TYPE_CHANNELS = "channels";
    String TYPE_GLOBAL_DISCOUNT = "global_discount";
    String TYPE_THEME_DISCOUNT = "theme_discount";
    String TYPE_NEW_SUBJECT = "2";
    String TYPE_THEME_P = "panorama";
    String TYPE_DISCOUNT_SALE = "discount_sale";
    String TYPE_FRESH_SPECIAL_P = "panorama";
    String TYPE_GLOBAL_DISCOUNT_LIST = "global_discount_list";
    String TYPE_BEAUTY = "beauty";
    String TYPE_HOME_GOODS = "home_goods";
    String TYPE_GOODS_NEW = "0";

    /**
     * Gives an int for each adapter position, not one of the strings above; turning strings into
     * ints is left to implementers.
     */
    int getItemViewType(int position);
}
