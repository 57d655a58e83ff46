package com.belvara.haitao.network.response;

public class StartupGoods2Response extends BaseResponse {
    /**
     * The payload is held in operation, like the other response classes here.
     */
    public StartupGoods2Response$StartupGoods2Model operation;
}
