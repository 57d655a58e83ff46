package com.belvara.haitao.network.response;

public class GroupStartupResponse extends BaseResponse {
    /**
     * The payload is held in operation, like the other response classes here.
     */
    public GroupStartupResponse$GroupStartupModel operation;
}
