/*
 * Gathers a shipped package's tracking data: express number, company and type, status, delivery
 * address, tracking nodes, goods and gifts. Instances are built by toObject, which passes the JSON
 * string to GsonUtil.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.List;
import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.models.ExpressNodeEntity;
import com.belvara.haitao.models.ExpressStatusEntity;

public class PackageEntity implements Serializable {
	public String express_no;
	public String express_company;
	public ExpressStatusEntity express_status;
	/**
	 * Held as text, so any day count must be parsed by whoever reads it.
	 */
	public String arrive_in_x_days;
	public DeliveryAddressEntity delivery_address;
	public List<ExpressNodeEntity> express_node_list;
	public List<ShoppingGoodsEntity> shopping_goods_list;
	public List<GiftEntity> gift_list;
	public String package_id;
	public String express_type;

	/**
	 * Returns whatever GsonUtil.fromJson yields for PackageEntity.
	 */
	public static PackageEntity toObject(String jsonStr) {
		return GsonUtil.fromJson(jsonStr, PackageEntity.class);
	}
}
