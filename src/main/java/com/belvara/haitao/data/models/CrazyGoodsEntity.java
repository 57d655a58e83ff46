package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * One goods of the crazy sale; type "1" opens the goods detail, "2" the group detail.
 */
public class CrazyGoodsEntity implements Serializable {
    public String goods_id;
    public String sku_seq;
    public String title;
    public String img_url;
    public String price;
    public String compare_price;
    public String type;
}
