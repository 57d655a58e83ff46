/*
 * Carries one product's image, title, goods id and comment type for an order comment list.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class OrderCommentEntity implements Serializable {
	public String product_img;
	public String product_title;
	public String comment_type;
	public String goods_id;
}
