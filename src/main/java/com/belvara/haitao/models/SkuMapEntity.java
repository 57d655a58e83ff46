/*
 * One SKU entry: its seq, images, purchase limits, RMB and native prices, fees, discount, status,
 * stock and weight, all stored as strings. toObject parses an instance via GsonUtil.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class SkuMapEntity implements Serializable {

    public String seq;
    public String image_url;
    public String image_url_hd;
    public String lower_limit; // 最低限购
    public String upper_limit; // 最高限购
    /**
     * Prices are strings, so they must be parsed before any arithmetic.
     */
    public String original_price_rmb;
    public String current_price_rmb;
    public String original_price_native;
    public String current_price_native;
    public String native_price_unit;
    public String native_express_fee;

    public String buy_count;

    public String fixed_price;
    public String tag_price;
    public String discount;
    public String tax_weight;
    public String forward_fee;//sku商品递交运费
    public String status;//sku商品交易状态：0-作废，1-正常
    public String stroge;//sku商品库存
    public String weight;//sku商品重量
    public ArrayList<String> image_list;

    public static SkuMapEntity toObject(String str) {
        return GsonUtil.fromJson(str, SkuMapEntity.class);
    }
}
