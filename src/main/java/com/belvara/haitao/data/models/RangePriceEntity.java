/*
 * Price range data: tag, fixed, restore peak and final prices, the lowest discount and the express
 * fee, with every price kept as a string.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class RangePriceEntity implements Serializable {
	public String range_tag_price;
	public String range_fixed_price;
	public String restore_peak_price;
	public String lowest_discount;
	public String final_price;
	public ExpressFeeEntity express_fee;
}
