/*
 * Plain holder for one discount card. All fields are public and unchecked, with colors and the
 * date kept as strings, and any field left unset stays null.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * A discount activity card (home discounts, beauty list, brand recommendations).
 */
public class DiscountThemeEntity implements Serializable {
    public String title;
    public String subtitle;
    public String desc;
    public String desc_color;
    public String bg_color;
    public String image_url;
    public String country_icon;
    public String mall_name;
    public String activity_date;
    public String corner_tag;
    public TagEntity tag;
    public NavigatorTargetEntity navigator;
}
