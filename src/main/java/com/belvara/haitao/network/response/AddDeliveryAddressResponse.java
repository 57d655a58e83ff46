/*
 * Carries the id the server returns for a newly added delivery address, alongside the common
 * header inherited from BaseResponse.
 */
package com.belvara.haitao.network.response;

import java.io.Serializable;

public class AddDeliveryAddressResponse extends BaseResponse {

    public AddDeliveryAddressModel operation;

    public static class AddDeliveryAddressModel implements Serializable {
        public String delivery_address_id;
    }
}
