/*
 * Payment outcome stored as two strings: a status and a tips text.
 */
package com.belvara.haitao.models;

public class PaymentModel {

    public String payment_status;//是否支付成功
    public String payment_tips;//支付宝支付，这里取支付宝返回的结果
}
