/*
 * Carries one group order's detail: the order entity, its delivery address, its express status and
 * two lists of express nodes. One list holds only the key nodes and the other the full node list.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.data.models.BonedOrderEntity;
import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.models.ExpressKeyNodeEntity;
import com.belvara.haitao.models.ExpressNodeEntity;
import com.belvara.haitao.models.ExpressStatusEntity;

import java.io.Serializable;
import java.util.List;

public class GetGroupOrderDetailResponse extends BaseResponse {
    public GetGroupOrderDetail operation;

    public static class GetGroupOrderDetail implements Serializable {
        /**
         * Current time as sent by the server, kept as unparsed text.
         */
        public String curr_time;
        public ExpressStatusEntity express_status;
        public BonedOrderEntity group_order;
        public DeliveryAddressEntity delivery_address;
        public List<ExpressKeyNodeEntity> key_express_node_list;
        public List<ExpressNodeEntity> express_node_list;
    }
}
