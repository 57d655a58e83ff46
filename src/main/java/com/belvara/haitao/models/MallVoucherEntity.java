/*
 * Mall id with its vouchers; base of MallEntity and reused in voucher breakdowns.
 */
package com.belvara.haitao.models;

import java.io.Serializable;
import java.util.List;

public class MallVoucherEntity implements Serializable {

    public String mall_id;
    public List<VoucherEntity> voucher_list;
}
