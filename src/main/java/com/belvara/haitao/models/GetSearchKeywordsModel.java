/*
 * Default search keywords as a plain list of strings, parsed from a JSON string with Gson.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 默认搜索关键词
 */
public class GetSearchKeywordsModel implements Serializable {
    public ArrayList<String> keywords_list;

    public static GetSearchKeywordsModel toObject(String jsonStr) {
        return GsonUtil.fromJson(jsonStr, GetSearchKeywordsModel.class);
    }
}
