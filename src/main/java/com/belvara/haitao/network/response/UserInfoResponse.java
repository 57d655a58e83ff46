/*
 * Wraps the user info entity in a serializable operation model under the common header.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.models.UserEntity;

import java.io.Serializable;

public class UserInfoResponse extends BaseResponse {

    public UserModel operation;

    public static class UserModel implements Serializable {
        public UserEntity user_info;
    }
}
