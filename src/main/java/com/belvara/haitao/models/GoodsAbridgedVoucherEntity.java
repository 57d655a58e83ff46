package com.belvara.haitao.models;

import java.io.Serializable;
import java.util.List;
import com.belvara.haitao.data.models.VoucherEntity;

/**
 * 商品简要信息
 */
public class GoodsAbridgedVoucherEntity implements Serializable {
    /** 商品Id */
    public String goods_id;

    /**折扣券 只包含 1 - TYPE_MALL  2 - TYPE_GLOBAL   */
    public List<VoucherEntity> voucher_list;
}
