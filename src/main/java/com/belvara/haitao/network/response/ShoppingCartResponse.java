/*
 * Wraps the shopping cart as a list of per-mall entries inside the nested model held by operation.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.models.ShoppingMallEntity;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartResponse extends BaseResponse {
    public ShoppingCartModel operation;

    public static class ShoppingCartModel implements Serializable {
        public List<ShoppingMallEntity> shopping_mall_list;
    }
}
