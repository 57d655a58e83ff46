package com.belvara.haitao.network.response;

public class CashierResponse extends BaseResponse {
    /**
     * The payload is held in operation, like the other response classes here.
     */
    public CashierResponse$CashierModel operation;
}
