/*
 * An SKU sequence with its status and a tips string.
 */
package com.belvara.haitao.data.models;

public class SkuDetailModel {
	public String sku_seq;
	public String status;
	public String tips;
}
