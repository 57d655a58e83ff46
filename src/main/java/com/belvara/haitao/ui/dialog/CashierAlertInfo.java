/*
 * Plain data holder for an alert's type code, texts and navigation target, with a check on the
 * type.
 */
package com.belvara.haitao.ui.dialog;

import com.belvara.haitao.data.models.NavigatorTargetEntity;

public class CashierAlertInfo {
    public String type; // 支付结果类型 1=crying相关
    public String title;
    public String message;
    public String messageIncreaseText;
    public NavigatorTargetEntity tryAction;

    /**
     * Calling equals on the literal means a null type returns false instead of throwing.
     */
    public boolean isCrying() {
        return "1".equals(type);
    }
}
