package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * A goods and sku picked in the cart (e.g. to remove it).
 */
public class ShortGoodsEntity implements Serializable {
    public String goods_id;
    public String sku_seq;
}
