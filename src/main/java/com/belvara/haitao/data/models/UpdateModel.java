/*
 * Update info read from a JSON object.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.utils.JsonUtils;

import org.json.JSONObject;

public class UpdateModel {

    public String url;
    public String title;
    public String updateVersion;

    public int code;

    /**
     * Only title and url are read; updateVersion stays null and code 0, and a null object leaves
     * every field at its default.
     */
    public UpdateModel(JSONObject data) {
        if (data == null) {
            return;
        }

        title = JsonUtils.optStringValue(data, "title");
        url = JsonUtils.optStringValue(data, "url");
    }
}
