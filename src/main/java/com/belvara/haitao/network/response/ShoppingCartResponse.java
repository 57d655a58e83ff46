package com.belvara.haitao.network.response;

public class ShoppingCartResponse extends BaseResponse {
    /**
     * The payload is held in operation, like the other response classes here.
     */
    public ShoppingCartResponse$ShoppingCartModel operation;
}
