/*
 * A logistics status pairing its own code with the carrier's key node code, display text and
 * subtitle, parsed from JSON through Gson.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;

/**
 * 物流状态实体
 */
public class ExpressStatusEntity implements Serializable{
    /** 自定义的物流节点类型 */
    public String code;
    /** 对应的物流商给出的节点类型 */
    public String key_node_code;
    /**展示的文字~ */
    public String display;
    public String subtitle;

    public static ExpressStatusEntity toObject(String jsonStr) {
        return GsonUtil.fromJson(jsonStr, ExpressStatusEntity.class);
    }
}
