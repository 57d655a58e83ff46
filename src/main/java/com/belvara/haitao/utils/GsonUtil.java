/*
 * Converts between Java objects and JSON text with Gson, building a new Gson on every call so
 * calls share no state. Lists go through TypeToken types so Gson sees the element type, while
 * single objects go through a Class or Type. Only toJson writes null fields. The two fromJson
 * methods return null for empty or malformed input, but the json2Array methods let parse errors
 * reach the caller.
 */
package com.belvara.haitao.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GsonUtil {

    private GsonUtil() {
        // Throwing here stops instantiation even through reflection.
        throw new Error("don't let anyone instantiate this class");
    }

    /**
     * 将集合转换成json
     */
    public static <T> String array2Json(List<T> list) {
        // The anonymous subclass is what lets Gson read the generic List type from its superclass.
        TypeToken<List<T>> typeToken = new TypeToken<List<T>>() {
        };
        Type type = typeToken.getType();
        Gson gson = new Gson();
        return gson.toJson(list, type);
    }

    /**
     * 将json中的数组转化为java中的数组对象
     *
     * @param json         json字符串
     * @param typeToken    帮助gson分析数据的参数
     */
    public static <T> List<T> json2Array(String json, TypeToken<List<T>> typeToken) {
        Gson gson = new Gson();
        return gson.fromJson(json, typeToken.getType());
    }

    /**
     * 将json中指定键的数组转化为java中的数组对象
     *
     * @param json         json对象
     * @param typeToken    帮助gson分析数据的参数
     * @param key          键值
     * @return 数组不存在或为空时返回null
     */
    public static <T> List<T> json2Array(JSONObject json, String key, TypeToken<List<T>> typeToken) {
        // optJSONArray gives null when the key is missing or its value is not an array, and that
        // leads to the null return below.
        JSONArray array = json.optJSONArray(key);
        Gson gson = new Gson();
        if (array == null || TextUtils.isEmpty(array.toString())) {
            return null;
        }
        return gson.fromJson(array.toString(), typeToken.getType());
    }

    /**
     * 将对象转化为json字符串
     * 
     * @param t　　　待转化对象 　
     */
    public static String toJson(Object t) {
        GsonBuilder builder = new GsonBuilder();
        // Null fields are written as JSON null instead of being left out, unlike the default Gson
        // that the other methods use.
        builder.serializeNulls();
        Gson gson = builder.create();
        return gson.toJson(t);
    }

    /**
     * 将json字符串转化为对象
     * 
     * @param s　　　json字符串
     * @param clazz　　　被转化的对象
     * @return 字符串为空或解析失败时返回null
     */
    public static <T> T fromJson(String s, Class<T> clazz) {
        if(TextUtils.isEmpty(s)){
            return null;
        }
        T t = null;
        try {
            Gson gson = new Gson();
            // A JsonSyntaxException from this call is swallowed and leaves t null; any other
            // exception still reaches the caller.
            t = gson.fromJson(s, clazz);
        } catch (com.google.gson.JsonSyntaxException ex) {
        }
        return t;
    }

    /**
     * @see #fromJson(String, Class)
     */
    public static <T> T fromJson(String s, Type type) {
        if(TextUtils.isEmpty(s)){
            return null;
        }
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(s, type);
        } catch (com.google.gson.JsonSyntaxException ex) {
        }
        return t;
    }

}
