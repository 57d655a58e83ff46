/*
 * Holds a mall id and the vouchers attached to that mall.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

public class MallVoucherEntity implements Serializable {
    
    public String mall_id;
    public List<VoucherEntity> voucher_list; //优惠券标签

}
