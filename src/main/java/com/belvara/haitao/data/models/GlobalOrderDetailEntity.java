/*
 * Detail of an order: its packages, delivery address, mall, key express nodes, order tips, package
 * tips and gifts. All fields are public and filled by the parser, and nothing here derives values.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;
import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.models.ExpressKeyNodeEntity;

public class GlobalOrderDetailEntity implements Serializable {

    public List<PackageEntity> package_list;

    public DeliveryAddressEntity delivery_address;

    public ShoppingMallOrderEntity shopping_mall;

    public List<ExpressKeyNodeEntity> key_express_node_list;

    public String union_order_tips;
    public String union_order_time;
    public NavigatorEntity exp_navigator;

    public String tv_package_tips;
    public String tv_package_tips_title;

    public List<GiftEntity> gift_list;
}
