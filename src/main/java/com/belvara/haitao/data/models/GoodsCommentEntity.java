/*
 * One product comment with author, score, time and an optional follow-up comment and time, parsed
 * by Gson from a string.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;

public class GoodsCommentEntity implements Serializable{
    public String avatar;
    public String comment;
    public String nick;
    public String score;
    public String comment_time;
    public String add_comment;
    public String add_comment_time;

    public static GoodsCommentEntity toObject(String json) {
        return GsonUtil.fromJson(json, GoodsCommentEntity.class);
    }


}
