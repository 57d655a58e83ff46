/*
 * Extends the product card with order data: sequence, quantity as a string, storage info, a
 * navigator and per-goods status tags.
 */
package com.belvara.haitao.data.models;

public class OrderNewGoodsEntity extends NewGoodsEntity {
	public String seq;
	public String number; //商品数量
	public GoodsStorageEntity storage_goods;
	public NavigatorEntity navigator;
	public OrderNewStatusEntity order_new_status;
	public TagEntity goods_status;
}
