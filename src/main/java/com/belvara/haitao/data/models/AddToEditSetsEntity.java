package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * A cart item edit waiting to be synced: the new sku and count of one goods.
 */
public class AddToEditSetsEntity implements Serializable {
    public String mall_id;
    public String goods_id;
    public String sku_seq;
    public String old_sku_seq;
    public boolean isAddOne;
    public String buy_count;
    public String source;

    public AddToEditSetsEntity(String mall_id, String goods_id, String sku_seq, String old_sku_seq,
                               boolean isAddOne, String buy_count, String source) {
        this.mall_id = mall_id;
        this.goods_id = goods_id;
        this.sku_seq = sku_seq;
        this.old_sku_seq = old_sku_seq;
        this.isAddOne = isAddOne;
        this.buy_count = buy_count;
        this.source = source;
    }
}
