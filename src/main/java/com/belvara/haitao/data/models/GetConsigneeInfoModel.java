package com.belvara.haitao.data.models;

import com.belvara.haitao.models.DeliveryAddressEntity;

import java.io.Serializable;

/**
 * Reply of getConsigneeInfo: the consignee's address and a tip.
 */
public class GetConsigneeInfoModel implements Serializable {
    public String tips;
    public DeliveryAddressEntity delivery_address;
}
