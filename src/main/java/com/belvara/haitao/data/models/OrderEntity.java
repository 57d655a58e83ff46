/*
 * Holds a theme and counts of signed and not-received goods, parsed from JSON through GsonUtil.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;

public class OrderEntity implements Serializable {
	public ThemeEntity themeEntity;
	public String signed_goods;
	public String not_received_goods;

	/**
	 * Delegates to GsonUtil.fromJson; behaviour on empty or malformed input depends on that
	 * helper.
	 */
	public static OrderEntity toObject(String jsonStr) {
		return GsonUtil.fromJson(jsonStr, OrderEntity.class);
	}
}
