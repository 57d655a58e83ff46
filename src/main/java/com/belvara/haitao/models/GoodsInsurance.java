package com.belvara.haitao.models;

/**
 * 购物车
 */

public class GoodsInsurance extends ShoppingGoodsEntity {
    /**
     * 保险服务费
     */
    public String insuranceFee;
    /**
     * 保险说明说
     */
    public ShoppingMallEntity shoppingMallEntity;
}
