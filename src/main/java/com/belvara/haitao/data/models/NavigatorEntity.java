/*
 * Holds the pair of actions that surround an operation: one run before it and one run after it
 * succeeds.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class NavigatorEntity implements Serializable {
    /**
     * A fixed version id, so that serialized instances stay readable after changes to this class
     * that remain compatible.
     */
    private static final long serialVersionUID = 7445370842217002788L;

    public NavigatorActionEntity action_after;//成功后执行
    public NavigatorActionEntity action_before;//支付前执行
}
