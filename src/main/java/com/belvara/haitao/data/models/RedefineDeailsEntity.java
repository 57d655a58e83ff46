/*
 * Product detail fields with rd_ prefixes: title, English title, brand logo and name, type,
 * description, and an image list held as one string.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class RedefineDeailsEntity implements Serializable{
	public String rd_title;
	public String rd_brand_logo;
	public String rd_brand_name;
	public String rd_title_en;
	public String rd_type;
	public String rd_desc;
	public String rd_image_list;
}
