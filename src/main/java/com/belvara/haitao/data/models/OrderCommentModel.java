/*
 * Wraps the order comment list together with an accompanying tips string.
 */
package com.belvara.haitao.data.models;

import java.util.List;

public class OrderCommentModel {

	public String tips;
	public List<OrderCommentEntity> order_comment_list;
}
