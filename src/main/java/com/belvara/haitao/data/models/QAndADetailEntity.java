/*
 * A titled list of question and answer entries.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

public class QAndADetailEntity implements Serializable{
	public String title;
	public List<QAndAInfoEntity> desc_list;
}
