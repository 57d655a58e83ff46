/*
 * Wraps checkout cashier data in a BaseResponse subclass and exposes it through the operation
 * field.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.models.ShoppingMallCashierEntity;

import java.io.Serializable;
import java.util.List;

public class CashierResponse extends BaseResponse {
    public CashierModel operation;

    /**
     * Holds the order number, delivery address, per-mall cashier entries, coupon fields and the
     * notify and explain url strings; has_apex_coupon is a string, not a boolean.
     */
    public static class CashierModel implements Serializable {
        public String alipay_notify_url;
        public String coupon_name;
        public String coupon_value;
        public DeliveryAddressEntity delivery_address;
        public String explain_url;
        public String has_apex_coupon;
        public String order_no;
        public List<ShoppingMallCashierEntity> shopping_mall_list;
        public String user_coupon_id;
        public String wechat_notify_url;
    }
}
