/*
 * Describes an image tied to an action, with title, size, colour and navigator fields. Gson fills
 * every field from a string, while the JSONObject constructor fills only three.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ActionImageEntity implements Serializable {
    private static final long serialVersionUID = -8395454309684540769L;

    public static ActionImageEntity toObject(String json) {
        return GsonUtil.fromJson(json, ActionImageEntity.class);
    }

    public String theme_id;

    public ActionEntity action;
    public String image_url;
    public String title;
    public String width;
    public String height;
    public String title_color;
    public NavigatorEntity exp_navigator;
    public String is_show_point;

    public ActionImageEntity() {
    }

    /**
     * Only action, image_url and title are read here, and the other fields stay null. A non-null
     * object always gets an ActionEntity, even when "action" is absent.
     */
    public ActionImageEntity(JSONObject json) {
        if (json == null) {
            return;
        }
        this.action = new ActionEntity(JsonUtils.optJsonObject(json, "action"));
        this.image_url = JsonUtils.optStringValue(json, "image_url");
        this.title = JsonUtils.optStringValue(json, "title");
    }
}
