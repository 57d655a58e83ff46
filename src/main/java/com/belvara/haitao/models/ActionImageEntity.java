/*
 * An image with an attached action, URL, title and size strings, filled from org.json or through
 * Gson.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ActionImageEntity implements Serializable {
    public ActionEntity action;
    public String image_url;
    public String title;
    public String width;
    public String height;

    public ActionImageEntity() {
    }

    /**
     * This constructor always builds a nested action when the object is non-null, and it never
     * sets width or height; only toObject can fill those.
     */
    public ActionImageEntity(JSONObject jsonObject) {
        if (jsonObject != null) {
            action = new ActionEntity(JsonUtils.optJsonObject(jsonObject, "action"));
            image_url = JsonUtils.optString(jsonObject, "image_url");
            title = JsonUtils.optString(jsonObject, "title");
        }
    }

    public static ActionImageEntity toObject(String jsonStr) {
        return GsonUtil.fromJson(jsonStr, ActionImageEntity.class);
    }
}
