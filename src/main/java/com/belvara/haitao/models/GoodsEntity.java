/*
 * Full goods detail extending the abridged goods with SKU data, brand, category, Pdd list, limit
 * discount and translation state. Both formatting methods split selected_sku.seq on '_' and match
 * the i-th key against the values of the i-th entry in sku.dimensions; getSelectSku joins the
 * results with ';' on one line, while getSelectSkuLines puts each dimension on its own line.
 */
package com.belvara.haitao.models;

import android.text.TextUtils;

import com.belvara.haitao.data.models.DAndVEntity;
import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品信息
 */
public class GoodsEntity extends GoodsAbridgedEntity implements Serializable {

    public SkuEntity sku;//商品信息
    public GlobalBrandEntity brand;//品牌
    public String category;//三级分类

    /** 拼多多列表 */
    public ArrayList<PddEntity> pdd_list;
    /** 商品服务，目前包含七国购 */
    public GoodsLimitDiscountEntity goods_limit_discount;

    /*商品所属的一级分类*/
    public String category_id;
    /** 是否已翻译：  0 尚未翻译; 2 正在翻译;  1 已翻译 */
    public String translate_status;
    /**商品文描*/
    public String translation;
    /**尺码URL */
    public String size_chart_url;

    public static GoodsEntity toObject(String jsonStr) {
        return GsonUtil.fromJson(jsonStr, GoodsEntity.class);
    }

    /**
     * 获取选择的sku
     */
    public String getSelectSku() {
        // Any missing part gives an empty string rather than an exception.
        if(selected_sku == null || TextUtils.isEmpty(selected_sku.seq) || sku == null || sku.dimensions == null) {
            return "";
        }
        // This local String shadows the sku field, so below the field is reached only as this.sku.
        String sku = "";
        String[] seqSplits = selected_sku.seq.split("_");
        if(seqSplits != null && seqSplits.length > 0) {
            for (int i = 0; i < seqSplits.length; i++) {
                String seq = seqSplits[i];
                // Extra seq parts beyond the dimension count are skipped, as are empty parts such
                // as the middle one in "2__5".
                if(i >= this.sku.dimensions.size()) {
                    continue;
                }
                if(TextUtils.isEmpty(seq)) {
                    continue;
                }
                DimensionEntity dimensionEntity = this.sku.dimensions.get(i);
                if(dimensionEntity == null || dimensionEntity.values == null) {
                    continue;
                }
                // The label goes in before the value search, so a key with no matching value still
                // leaves "Color:" then ';'; a match gives "Color:Red;".
                sku += dimensionEntity.display + ":";
                for (int j = 0; j < dimensionEntity.values.size(); j++) {
                    DAndVEntity dAndVEntity = dimensionEntity.values.get(j);
                    if(dAndVEntity == null) {
                        continue;
                    }
                    if(seq.equals(dAndVEntity.value)) {
                        sku += dAndVEntity.display;
                        break;
                    }
                }
                sku += ";";
            }
            // Drops the final separator, so "Color:Red;Size:M;" becomes "Color:Red;Size:M".
            if(!TextUtils.isEmpty(sku) && sku.endsWith(";")) {
                sku = sku.substring(0, sku.length() - 1);
            }
        }
        return sku;
    }

    /**
     * 获取选择的sku
     */
    public String getSelectSkuLines() {
        // Same matching as getSelectSku, but with ": " after labels and a newline per dimension,
        // giving "Color: Red\nSize: M" once the trailing newline is cut.
        if (selected_sku == null || TextUtils.isEmpty(selected_sku.seq) || sku == null || sku.dimensions == null) {
            return "";
        }
        String sku = "";

        String[] seqSplits = selected_sku.seq.split("_");
        if (seqSplits != null && seqSplits.length > 0) {
            for (int i = 0; i < seqSplits.length; i++) {
                String seq = seqSplits[i];
                if (i >= this.sku.dimensions.size()) {
                    continue;
                }
                if (TextUtils.isEmpty(seq)) {
                    continue;
                }
                DimensionEntity dimensionEntity = this.sku.dimensions.get(i);
                if (dimensionEntity == null || dimensionEntity.values == null) {
                    continue;
                }
                sku += dimensionEntity.display + ": ";
                for (int j = 0; j < dimensionEntity.values.size(); j++) {
                    DAndVEntity dAndVEntity = dimensionEntity.values.get(j);
                    if (dAndVEntity == null) {
                        continue;
                    }
                    if (seq.equals(dAndVEntity.value)) {
                        sku += dAndVEntity.display;
                        break;
                    }
                }
                sku += "\n";
            }
            if (!TextUtils.isEmpty(sku) && sku.endsWith("\n")) {
                sku = sku.substring(0, sku.length() - 1);
            }
        }

        return sku;
    }
}
