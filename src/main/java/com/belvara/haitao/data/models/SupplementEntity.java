/*
 * One extra order-info row: a fee breakdown paired with a navigation action.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * 订单信息补充
 */

public class SupplementEntity implements Serializable {

    public FeeEntity fee;
    public NavigatorActionEntity action;

}
