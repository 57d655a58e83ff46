/*
 * Payment result event: a success flag plus result code and info.
 */
package com.belvara.haitao.tools.bus.models;

/**
 * Bus Model 支付结果
 */
public class PayModel {
    public boolean isSuccess;
    public String resultCode;
    public String resultInfo;
}
