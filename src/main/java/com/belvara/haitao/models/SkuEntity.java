/*
 * SKU options for a product: the selectable dimensions and the sku_map entries. toObject parses
 * them from JSON via GsonUtil.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class SkuEntity implements Serializable {

    public ArrayList<DimensionEntity> dimensions;
    public ArrayList<SkuMapEntity> sku_map;

    public static SkuEntity toObject(String str) {
        return GsonUtil.fromJson(str, SkuEntity.class);
    }

}
