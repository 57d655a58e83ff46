package com.belvara.haitao.data.models;

import com.belvara.haitao.models.DeliveryAddressEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ht.path.globalExpress2: the delivery address and the express nodes of a global order.
 */
public class Express2Model implements Serializable {
    public DeliveryAddressEntity delivery_address;
    public List<NewExpressEntity> express_node_list;
}
