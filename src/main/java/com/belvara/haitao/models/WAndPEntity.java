/*
 * Carries a price and weight pair as strings; toObject builds one from JSON text through GsonUtil.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;

public class WAndPEntity implements Serializable {
    public String price;
    public String weight;

    public static WAndPEntity toObject(String str) {
        return GsonUtil.fromJson(str, WAndPEntity.class);
    }
}
