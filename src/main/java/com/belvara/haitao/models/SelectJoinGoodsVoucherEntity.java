/*
 * Join-goods voucher data plus the abridged goods selected for it.
 */
package com.belvara.haitao.models;

import java.io.Serializable;
import java.util.List;

public class SelectJoinGoodsVoucherEntity extends JoinGoodsVoucherEntity implements Serializable {
    public List<GoodsAbridgedVoucherEntity> voucher_select_join_goods;
}
