/*
 * One question together with its answer text.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class QAndAInfoEntity implements Serializable {
	public String question;
	public String answer;
}
