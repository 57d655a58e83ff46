/*
 * Wraps the delivery address entities returned by the server, held as an ArrayList inside a
 * serializable operation model.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.models.DeliveryAddressEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class DeliveryAddressResponse extends BaseResponse {

    public DeliveryAddress operation;

    public static class DeliveryAddress implements Serializable {
        public ArrayList<DeliveryAddressEntity> delivery_address_list;
    }
}
