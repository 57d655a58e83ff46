/*
 * Carries an order detail: the mall order, its delivery address, one express node and the list of
 * key express nodes. Unlike the group order detail, it holds a single node rather than a full node
 * list.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.models.ExpressKeyNodeEntity;
import com.belvara.haitao.models.ExpressNodeEntity;
import com.belvara.haitao.data.models.ShoppingMallOrderEntity;

import java.io.Serializable;
import java.util.List;

public class MyOrderDetailResponse extends BaseResponse {
    public MyOrderDetailModel operation;

    public static class MyOrderDetailModel implements Serializable {
        public ShoppingMallOrderEntity shopping_mall;
        public DeliveryAddressEntity delivery_address;
        public ExpressNodeEntity express_node;
        public List<ExpressKeyNodeEntity> key_express_node_list;
    }
}
