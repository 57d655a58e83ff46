/*
 * Pairs push content with its navigation target.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class PushEntity implements Serializable {
	public PushContentEntity push_content;
	public NavigatorTargetEntity action_target;
}
