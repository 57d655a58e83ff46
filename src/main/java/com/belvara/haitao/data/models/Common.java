/*
 * Common response header with cookie, status, memo and update info, read from an org.json object.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.utils.JsonUtils;

import org.json.JSONObject;

public class Common {
    public String cookie;
    public String status;
    public String memo;
    public UpdateModel update;

    /**
     * A null object leaves every field null, update included; otherwise update is always built.
     */
    public Common(JSONObject json){
        if (json == null){
            return;
        }
        this.cookie = JsonUtils.optStringValue(json, "cookie");
        this.status = JsonUtils.optStringValue(json, "status");
        this.memo = JsonUtils.optStringValue(json, "memo");
        this.update = new UpdateModel(JsonUtils.optJsonObject(json, "update"));
    }
}
