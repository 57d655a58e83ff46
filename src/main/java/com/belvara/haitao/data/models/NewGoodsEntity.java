/*
 * Describes one product card: prices kept as strings, labels and tags, a navigation target and a
 * corner tag. localIndex is set when NewGoods2Entity pairs cards into rows.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

public class NewGoodsEntity implements Serializable {
	/**
	 * Position in the flat list assigned during pairing; it stays 0 for unpaired cards.
	 */
	public int localIndex;
	public String productId;
	public String title;
	public String brand_name;
	public String desc;
	public String country;
	public String country_img;
	public String image;
	public String status;
	public String discount_price;
	public List<String> labels;
	public String label;
	public TagEntity tag;
	public String logArgument;
	public String productType;
	public String sale_price;
	/** 时价 **/
	public String sale_tag_price;

	public NavigatorTargetEntity action;
	public String activity_tag; // 促销活动标签

	// 左上角优惠标签
	public String corner_tag;
}
