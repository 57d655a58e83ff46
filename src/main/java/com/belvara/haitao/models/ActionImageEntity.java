package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.JsonUtil;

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

    public ActionImageEntity(JSONObject jsonObject) {
        if (jsonObject != null) {
            action = new ActionEntity(JsonUtil.optJSONObject(jsonObject, "action"));
            image_url = JsonUtil.optString(jsonObject, "image_url");
            title = JsonUtil.optString(jsonObject, "title");
        }
    }

    public static ActionImageEntity toObject(String jsonStr) {
        return GsonUtil.fromJson(jsonStr, ActionImageEntity.class);
    }
}
