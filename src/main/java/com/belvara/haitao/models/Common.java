/*
 * Response header holding cookie, status, memo and update details, read from an org.json object; a
 * null object leaves every field null.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.JsonUtils;

import org.json.JSONObject;

public class Common {
    public String cookie;
    public String status;
    public String memo;//后台相关注释内容
    public UpdateModel update;

    public Common(JSONObject jsonObject) {
        if (jsonObject != null) {
            cookie = JsonUtils.optString(jsonObject, "cookie");
            status = JsonUtils.optString(jsonObject, "status");
            memo = JsonUtils.optString(jsonObject, "memo");
            // Built whenever the object exists, even with no "update" key.
            update = new UpdateModel(JsonUtils.optJsonObject(jsonObject, "update"));
        }
    }
}
