/*
 * Title and image pair used by QAndAEntity's process field.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class ProcessEntity implements Serializable{

	public String title;
	public String image;
}
