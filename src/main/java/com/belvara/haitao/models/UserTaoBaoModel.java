/*
 * Holds a linked account's user id, nickname and avatar, parsed from JSON text.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;

public class UserTaoBaoModel implements Serializable {
    public String loacal_taobao_user_avatar;
    public String tbNick;
    public String tbUserId;

    /**
     * Delegates to GsonUtil.fromJson with this class as the target type.
     */
    public static UserTaoBaoModel toObject(String str) {
        return GsonUtil.fromJson(str, UserTaoBaoModel.class);
    }
}
