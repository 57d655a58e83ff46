/*
 * Share content: type, title, description, images and URL, plus overlay text and a share image
 * uuid and URL.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class ShareEntity implements Serializable {
	/**
	 * An int field, so it stays 0 when no value is assigned.
	 */
	public int share_type;
	public String title;
	public String desc;
	public String image;
	public String extra_image;
	public String url;

	public String share_image_resource;//图片资源的uuid
	public String show_flag;//展示文字标识
	public String mask_content;//浮层文字内容
	public String color_content;//突出显示文字

	public String share_image_uuid;
	public String share_image_url;
}
