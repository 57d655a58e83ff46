/*
 * Holds the id of the delivery address used when changing ID verification.
 */
package com.belvara.haitao.data.models;

public class ModifyVerifyIdCardModel {

    public String delivery_address_id;
}
