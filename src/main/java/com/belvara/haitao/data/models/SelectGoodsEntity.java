/*
 * One goods selection: the id, the SKU sequence and previous SKU sequence, the buy count and
 * flags, all kept as strings.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class SelectGoodsEntity implements Serializable {
	public String goods_id;
	public String sku_seq;
	public String source;
	public String type;
	public String old_sku_seq;
	public String buy_count;
	public String is_add_one;
}
