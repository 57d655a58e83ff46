package com.belvara.haitao.models;

import com.belvara.haitao.utils.JsonUtil;

import org.json.JSONObject;

public class Common {
    public String cookie;
    public String status;
    public String memo;//后台相关注释内容
    public UpdateModel update;

    public Common(JSONObject jsonObject) {
        if (jsonObject != null) {
            cookie = JsonUtil.optString(jsonObject, "cookie");
            status = JsonUtil.optString(jsonObject, "status");
            memo = JsonUtil.optString(jsonObject, "memo");
            update = new UpdateModel(JsonUtil.optJSONObject(jsonObject, "update"));
        }
    }
}
