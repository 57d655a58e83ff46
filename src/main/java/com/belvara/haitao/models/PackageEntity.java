/*
 * Shipment package holding its status, goods lines and tracking nodes. toObject builds an instance
 * from a JSON string via GsonUtil.fromJson.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.List;

public class PackageEntity implements Serializable {
    public String package_id;//包裹ID
    public ExpressStatusEntity express_status;//包裹状态
    public List<ShoppingGoodsEntity> shopping_goods_list;//商品列表
    public List<ExpressNodeEntity> express_node_list;//商品物流节点列表

    public static PackageEntity toObject(String str) {
        return GsonUtil.fromJson(str, PackageEntity.class);
    }
}
