/*
 * Voucher record with id, kind codes, face value, status and time fields as strings, its gift
 * data, and client-side display flags.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

public class VoucherEntity implements Serializable {

    public String voucher_id;
    public String type;/*1:平台优惠券;2:商户优惠券(dimension=1);3:单品券(dimension=2);4:品类券(dimension=4)*/

    public String dimension;

    public String price;/*券的面值*/
    public String status;//  1：领取，2：使用，3：过期
    public String start_time;
    public String end_time;// 优惠券失效时间戳
    public String end_time_str;// 优惠券失效时间字符串文描（如 ' '自领取起，30天有效）
    public String title;
    public String desc;
    public String system_time;  //当前时间,用于前端倒计时
    public String explanation;

    /**
     * Set to the device clock in milliseconds when the object is constructed, independent of
     * system_time.
     */
    public long current_time = System.currentTimeMillis();

    public GiftEntity gift;

    public ActionEntity action;

    public List<GiftEntity> giftList; // 校验接口返回的 gift 和 gift 数据列表

    public boolean local_onlyDisplaySatisfyStatus;// 仅展示可使用的
    public boolean local_is_settle_account;

}
