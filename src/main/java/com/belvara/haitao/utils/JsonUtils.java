/*
 * Wrappers over org.json getters that return null instead of throwing when a key is missing or
 * holds another type, plus Gson serialisation that yields an empty string on failure.
 */
package com.belvara.haitao.utils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static JSONArray optJsonArray(JSONObject json, String key) {
        JSONArray ret = null;
        try {
            // The JSONException for a missing or non-array value is swallowed, giving null; a null
            // json still throws NullPointerException.
            ret = json.getJSONArray(key);
        } catch (JSONException e) {
        }
        return ret;
    }

    public static JSONObject optJsonObject(JSONObject json, String key) {
        JSONObject ret = null;
        try {
            ret = json.getJSONObject(key);
        } catch (JSONException e) {
        }
        return ret;
    }

    public static String optString(JSONObject json, String key) {
        String ret = null;
        try {
            // getString turns numbers and booleans into text, so a stored 5 comes back as "5".
            ret = json.getString(key);
        } catch (JSONException e) {
        }
        return ret;
    }

    public static String optStringValue(JSONObject json, String key) {
        String ret = null;
        try {
            ret = json.getString(key);
        } catch (JSONException e) {
        }
        return ret;
    }

    public static String toJson(Object object) {
        try {
            Gson gson = new Gson();
            return gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
