/*
 * Response to adding a delivery address; it carries only the new address id, parsed from JSON with
 * Gson.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;

/**
 * 用户收货地址添加model
 */
public class AddDeliveryAddressModel implements Serializable{
    /** 添加成功后返回的地址id */
    public String delivery_address_id;

    public static AddDeliveryAddressModel toObject(String jsonStr) {
        return GsonUtil.fromJson(jsonStr, AddDeliveryAddressModel.class);
    }
}
