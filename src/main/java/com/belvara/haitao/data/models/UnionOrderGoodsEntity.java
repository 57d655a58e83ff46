/*
 * One goods row in a union order: ids, image, price and buy count, all strings.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class UnionOrderGoodsEntity implements Serializable {
    public String sku_seq;
    public String goods_id;
    public String goods_img;
    public String price;
    public String buy_count;
}
