/*
 * Groups one mall's trolley goods with goods, price and voucher amounts, all kept as strings.
 */
package com.belvara.haitao.models;

import java.io.Serializable;
import java.util.List;

public class TrolleyEntity implements Serializable {
    public String goods_amount;
    /**
     * Both local_ size counters start at zero until other code sets them.
     */
    public int local_item_last_size = 0;
    public int local_item_size = 0;
    public MallEntity mall;
    public String price_amount;
    public List<TrolleyGoodsEntity> trolley_goods_list;
    public String voucher_amount;
}
