/*
 * One spec dimension: its display name and selectable values; GoodsEntity matches each part of a
 * selected seq against these values by position.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import com.belvara.haitao.data.models.DAndVEntity;

/**
 * 维度[及维度对应的值，规格部分]
 */
public class DimensionEntity implements Serializable {
    public String display;//维度
    public ArrayList<DAndVEntity> values;//维度内部对应的值

    public static DimensionEntity toObject(String jsonStr) {
        return GsonUtil.fromJson(jsonStr, DimensionEntity.class);
    }
}
