/*
 * Countdown inputs from the server; currTime records the local clock in milliseconds when this
 * object is constructed.
 */
package com.belvara.haitao.models;

import java.io.Serializable;

public class CountDownEntity implements Serializable{
    public String system_time;// 系统时间戳。服务端返回系统时间，计算本地时间与服务端时间差，并保存到本地。相同事件ave_time与client_time，可以使用服务端与本地时差，计算本地需要的标签展示天数。
    public String calcu_type;// 运送方式。1 海外直邮(15天)；2 特惠直邮(20天)；3 保税区自贸区(10天)。
    public String calcu_time;// 需要折折扣的时间 如：60(天)
    public long currTime = System.currentTimeMillis();
}
