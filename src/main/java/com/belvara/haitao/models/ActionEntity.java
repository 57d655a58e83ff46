/*
 * A navigation action with arg, title and type, filled from an org.json object field by field or
 * from a JSON string through Gson.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.JsonUtils;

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

    /**
     * A null object leaves all three fields null.
     */
    public ActionEntity(JSONObject jsonObject) {
        if (jsonObject != null) {
            arg = JsonUtils.optString(jsonObject, "arg");
            title = JsonUtils.optString(jsonObject, "title");
            type = JsonUtils.optString(jsonObject, "type");
        }
    }

    public static ActionEntity toObject(String jsonStr) {
        return GsonUtil.fromJson(jsonStr, ActionEntity.class);
    }
}
