/*
 * App information holding auth_link, hh_link and a WeChat id, parsed from a JSON string with Gson.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;

/**
 * App信息
 */
public class AppEntity implements Serializable{
    public String auth_link;
    public String hh_link;
    public String wechat_id;

    public static AppEntity toObject(String data) {
        return GsonUtil.fromJson(data, AppEntity.class);
    }
}
