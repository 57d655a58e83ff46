/*
 * Holds the result and message of an account logoff request, parsed from JSON through toObject.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;

public class LogoffEntity implements Serializable{

    public String result;
    public String msg;

    /**
     * Delegates parsing to the project's Gson helper; the outcome for bad JSON depends on that
     * helper.
     */
    public static LogoffEntity toObject(String json) {
        return GsonUtil.fromJson(json, LogoffEntity.class);
    }
}
