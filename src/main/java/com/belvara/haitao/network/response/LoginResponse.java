/*
 * Login reply whose operation payload is the bind entity type, under the common header.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.models.BindWeChatEntity;

public class LoginResponse extends BaseResponse {
    public BindWeChatEntity operation;
}
