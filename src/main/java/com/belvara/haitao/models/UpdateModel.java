/*
 * Holds update details built from a JSON object.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.JsonUtils;

import org.json.JSONObject;

public class UpdateModel {
    public int code;
    public String title;
    public String updateVersion;
    public String url;

    /**
     * Reads only title and url through JsonUtils.optString; code and updateVersion are never set
     * here, and a null object leaves every field at its default.
     */
    public UpdateModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.title = JsonUtils.optString(jsonObject, "title");
            this.url = JsonUtils.optString(jsonObject, "url");
        }
    }
}
