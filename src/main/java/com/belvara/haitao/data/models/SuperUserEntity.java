/*
 * User entity extended with a WeChat binding flag and a transition id, parsed from JSON by
 * toObject.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import com.belvara.haitao.models.UserEntity;

public class SuperUserEntity extends UserEntity implements Serializable {

   public String need_bind_wechat;
    public String transition_id;

    public static SuperUserEntity toObject(String json) {
        return GsonUtil.fromJson(json, SuperUserEntity.class);
    }
}
