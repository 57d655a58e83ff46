/*
 * Adds a rebind flag to SuperUserEntity; Gson's toObject also fills the inherited user fields.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;

/**
 * 绑定微信渠道
 */
public class BindWeChatEntity extends SuperUserEntity implements Serializable {

    public String need_rebind;//0 不需要再次绑定 ，1需要再次绑定

    public static BindWeChatEntity toObject(String data) {
        return GsonUtil.fromJson(data, BindWeChatEntity.class);
    }
}
