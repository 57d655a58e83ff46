/*
 * One logistics tracking node with status, track text, extra info and time, plus info_hight and
 * info_tips strings; toObject parses it via Gson.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;

/**
 * 物流节点实体
 */
public class ExpressNodeEntity implements Serializable{
    /** 物流节点详细状态码，触点，给的数字 */
    public String status;
    /** 具体的轨迹信息 */
    public String info;
    /** 扩展信息，如途径城市等~ */
    public String info_extra;
    /** 时间 */
    public String time;
    public String info_hight;
    public String info_tips;

    public static ExpressNodeEntity toObject(String jsonStr) {
        return GsonUtil.fromJson(jsonStr, ExpressNodeEntity.class);
    }
}
