/*
 * Extends the add-on voucher record with the list of shopping goods in the add-on group.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

public class JoinGoodsEntity extends JoinGoodsVoucherEntity implements Serializable {
    public List<ShoppingGoodsEntity> shopping_goods_list; //前面是歪脖项,后面是主商品
}
