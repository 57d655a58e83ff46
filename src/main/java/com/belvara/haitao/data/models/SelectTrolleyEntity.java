/*
 * A list of selected goods grouped under one mall id.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

public class SelectTrolleyEntity implements Serializable {
	public String mall_id;
	public List<SelectGoodsEntity> select_goods_list;
}
