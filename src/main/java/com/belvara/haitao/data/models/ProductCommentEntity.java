/*
 * Holds a total as a string and the comment list, parsed from JSON by toObject through GsonUtil.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 商品评论
 */
public class ProductCommentEntity implements Serializable {
	/**
	 * Held as text, so callers must parse it before any arithmetic.
	 */
	public String total;
	public List<GoodsCommentEntity> comment_list;

	public static ProductCommentEntity toObject(String jsonStr) {
		return GsonUtil.fromJson(jsonStr, ProductCommentEntity.class);
	}
}
