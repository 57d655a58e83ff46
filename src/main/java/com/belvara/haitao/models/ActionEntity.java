package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Action
 * arg: 跳转的地址， String类型
 * type: 跳转的类型， String类型
 */
public class ActionEntity implements Serializable {
    public String arg;
    public String title;
    public String type;

    public ActionEntity() {
    }

    public ActionEntity(JSONObject jsonObject) {
        if (jsonObject != null) {
            arg = JsonUtil.optString(jsonObject, "arg");
            title = JsonUtil.optString(jsonObject, "title");
            type = JsonUtil.optString(jsonObject, "type");
        }
    }

    public static ActionEntity toObject(String jsonStr) {
        return GsonUtil.fromJson(jsonStr, ActionEntity.class);
    }
}
