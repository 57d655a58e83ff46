package com.belvara.haitao.network.response;

import com.belvara.haitao.models.ShoppingMallEntity;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartResponse$ShoppingCartModel implements Serializable {
    /**
     * Null until assigned; check it before iterating the mall list.
     */
    public List<ShoppingMallEntity> shopping_mall_list;
}
