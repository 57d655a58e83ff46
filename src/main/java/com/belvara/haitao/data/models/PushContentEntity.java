/*
 * Push notification text: a photo, a title and a message.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class PushContentEntity implements Serializable {
	public String photo;
	public String title;
	public String message;
}
