/*
 * User data extended with a WeChat binding flag and the transition id that login passes to
 * binding. toObject parses it via GsonUtil.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;

public class SuperUserEntity extends UserEntity implements Serializable {

    public String need_bind_wechat;//是否需要绑定微信 YES-是，NO-否
    public String transition_id;//第三方登录回调后跳转后面的接口，登录页面传给绑定页面，用于绑定操作。

    public static SuperUserEntity toObject(String str) {
        return GsonUtil.fromJson(str, SuperUserEntity.class);
    }
}
