/*
 * Groups two explanation blocks with a list of navigator actions for an alert.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

public class AlertEntity implements Serializable {

    public ExplainEntity explain;

    public List<NavigatorActionEntity> navigator_list;

    public ExplainEntity service_explain;
}
