/*
 * A city with its district names, read from a JSON object's "city" string and "areas" array.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省内城市bean
 */
public class CityModel {

    private String name;
    private List<String> districtList = new ArrayList<>();

    public CityModel() {
    }

    /**
     * Entries whose getString throws are logged and skipped, so districtList can end up shorter
     * than the array.
     */
    public CityModel(JSONObject cityObj) {
        name = JsonUtils.optString(cityObj, "city");
        JSONArray districtArray = JsonUtils.optJsonArray(cityObj, "areas");
        for (int i = 0; i < districtArray.length(); i++) {
            try {
                districtList.add(districtArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies districtList into a fresh array in list order, so callers may change the result
     * without touching the model; an empty list gives a zero-length array.
     */
    public String[] getDistrictArr() {
        String[] str = new String[districtList.size()];
        Iterator<String> iterator = districtList.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            str[i] = iterator.next();
            i++;
        }
        return str;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "CityModel [name=" + name + ", districtList=" + districtList
                + "]";
    }
}
