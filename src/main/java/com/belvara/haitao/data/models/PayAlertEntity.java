/*
 * Dialog content: a title, a description and navigator actions for confirm and cancle.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class PayAlertEntity implements Serializable {
	public String title;
	public String desc;
	public NavigatorActionEntity confirm_action;
	public NavigatorActionEntity cancle_action;
}
