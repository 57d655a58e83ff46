/*
 * Carries the delivery address id the server returns after an address is changed.
 */
package com.belvara.haitao.network.response;

import java.io.Serializable;

public class ModifyDeliveryAddressResponse extends BaseResponse {

    public ModifyDeliveryAddressModel operation;

    public static class ModifyDeliveryAddressModel implements Serializable {
        public String delivery_address_id;
    }
}
