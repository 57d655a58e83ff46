package com.belvara.haitao.data.models;

import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.models.ExpressKeyNodeEntity;
import com.belvara.haitao.models.ExpressNodeEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of a bonded (group) order: the order, its address and its express nodes.
 */
public class BonedOrderDetailEntity implements Serializable {
    public BonedOrderEntity group_order;
    public DeliveryAddressEntity delivery_address;
    public String curr_time;
    public List<ExpressNodeEntity> express_node_list;
    public List<ExpressKeyNodeEntity> key_express_node_list;
    public NavigatorEntity exp_navigator;
}
