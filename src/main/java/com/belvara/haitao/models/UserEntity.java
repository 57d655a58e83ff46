/*
 * Holds a user's id, nickname, avatar, linked account strings, cookie and jump url.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;

public class UserEntity implements Serializable {
    public String jump_url;
    public String local_user_id_cookie;
    public String user_avtar;
    public String user_id;
    public String user_nick;
    public String user_taobao;
    public String user_wechat;

    /**
     * Builds an instance from JSON text by delegating to GsonUtil.fromJson with this class as the
     * target type.
     */
    public static UserEntity toObject(String str) {
        return GsonUtil.fromJson(str, UserEntity.class);
    }
}
