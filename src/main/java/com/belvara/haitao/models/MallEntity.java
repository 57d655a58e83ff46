/*
 * Mall display data built on the mall id and vouchers inherited from MallVoucherEntity, plus a
 * client selection flag.
 */
package com.belvara.haitao.models;

import java.io.Serializable;

public class MallEntity extends MallVoucherEntity implements Serializable {

    public String title; //城市名称
    public String country;
    public String avatar;
    public String delivery_days; //配送天数
    public String desc;
    public String mall_voucher_desc;//每个商城代金券描述

    public boolean local_mall_selected;
}
