/*
 * One page of product comments with total count; the constants name the two sort orders.
 */
package com.belvara.haitao.data.models;

import java.util.List;

public class CommentDetailModel {
    public static final String SORT_TYPE_DEF = "default";
    public static final String SORT_TYPE_TIME = "time";

    public String total;
    public String page_no;
    public List<GoodsCommentEntity> comment_list;
}
