/*
 * Cashier alert message, title, type and retry action.
 */
package com.belvara.haitao.data.models;

public class CashierAlertInfo {

    public String messageIncreaseText;
    public String message;
    public String type;
    public String title;
    public NavigatorTargetEntity tryAction;

    /**
     * 是否大哭
     */
    public boolean isCrying() {
        // Only type "1" counts; null gives false.
        return "1".equals(type);
    }
}
