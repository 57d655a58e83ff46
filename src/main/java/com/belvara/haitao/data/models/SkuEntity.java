/*
 * SKU data for a product: dimension definitions and a list of SKU map entries, parsed from JSON by
 * toObject.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import com.belvara.haitao.models.DimensionEntity;

public class SkuEntity implements Serializable {
    public ArrayList<DimensionEntity> dimensions;
    public ArrayList<SkuMapEntity> sku_map;

    /**
     * Calls GsonUtil.fromJson with SkuEntity as the target class.
     */
    public static SkuEntity toObject(String jsonStr) {
        return GsonUtil.fromJson(jsonStr, SkuEntity.class);
    }
}
