/*
 * Holds one theme block: its image list, background color, countdown, group rationing and hot
 * goods, plus id, title and type strings.
 */
package com.belvara.haitao.models;

import java.io.Serializable;
import java.util.List;

public class ThemeEntity implements Serializable {
    public List<ActionImageEntity> action_image_list;
    public String bgcolor;
    public CountDownEntity count_down;
    public GroupProductRationing group_product_rationing;
    public HotGoodsEntity hot_goods;
    public String id;
    public String title;
    public String type;
}
