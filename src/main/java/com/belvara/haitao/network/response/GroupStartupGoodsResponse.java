package com.belvara.haitao.network.response;

public class GroupStartupGoodsResponse extends BaseResponse {
    /**
     * The payload is held in operation, like the other response classes here.
     */
    public GroupStartupGoodsResponse$GroupStartupGoodsModel operation;
}
