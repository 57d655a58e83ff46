/*
 * Join-goods voucher data plus the list of cart goods that go with it.
 */
package com.belvara.haitao.models;

import java.io.Serializable;
import java.util.List;

public class JoinGoodsEntity extends JoinGoodsVoucherEntity implements Serializable {

    public List<ShoppingGoodsEntity> shopping_goods_list;
}
