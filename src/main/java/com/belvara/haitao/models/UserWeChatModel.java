/*
 * Holds an account's token, open and union ids, nickname, avatar url and sex, parsed from JSON
 * text.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;

public class UserWeChatModel implements Serializable {
    public String access_token;
    public String headimgurl;
    public String nickname;
    public String openid;
    /**
     * An int field, so it reads 0 when the JSON leaves it out.
     */
    public int sex;
    public String unionid;

    /**
     * Delegates to GsonUtil.fromJson with this class as the target type.
     */
    public static UserWeChatModel toObject(String str) {
        return GsonUtil.fromJson(str, UserWeChatModel.class);
    }
}
