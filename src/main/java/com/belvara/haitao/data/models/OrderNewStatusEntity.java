package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * 包裹列表 和 订单列表 订单状态各种标记
 */

public class OrderNewStatusEntity implements Serializable {
	/**
	 * title_color is kept as text and is not parsed here.
	 */
	public String title;
	public String title_color;
}
