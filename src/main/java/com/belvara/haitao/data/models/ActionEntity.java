/*
 * Holds an action described by arg, title and type, built either by Gson from a JSON string or
 * field by field from an org.json object.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ActionEntity implements Serializable {
    public String arg;
    public String title;
    public String type;

    public ActionEntity(){
    }

    public static ActionEntity toObject(String json){
        return GsonUtil.fromJson(json,ActionEntity.class);
    }

    /**
     * A null object leaves all three fields null.
     */
    public ActionEntity(JSONObject json){
        if (json == null){
            return;
        }
        this.arg = JsonUtils.optStringValue(json, "arg");
        this.title = JsonUtils.optStringValue(json, "title");
        this.type = JsonUtils.optStringValue(json, "type");
    }
}
