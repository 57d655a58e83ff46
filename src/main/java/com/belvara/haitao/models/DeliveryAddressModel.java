/*
 * Wraps the user's delivery addresses as DeliveryAddressEntity items, parsed from a JSON string
 * with Gson.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户收货地址
 */
public class DeliveryAddressModel implements Serializable{
    public ArrayList<DeliveryAddressEntity> delivery_address_list;

    public static DeliveryAddressModel toObject(String jsonStr) {
        return GsonUtil.fromJson(jsonStr, DeliveryAddressModel.class);
    }
}
