/*
 * Describes one voucher: its action, text, dimension, price, status, type, id, and start and end
 * times, all strings except the action.
 */
package com.belvara.haitao.models;

import java.io.Serializable;

public class VoucherEntity implements Serializable {
    public ActionEntity action;
    public String desc;
    public String dimension;
    public String end_time;
    public String price;
    public String start_time;
    public String status;
    public String title;
    public String type;
    public String voucher_id;
}
