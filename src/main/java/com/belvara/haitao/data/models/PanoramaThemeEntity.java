/*
 * Describes a themed goods block with an image, an icon, a title and a subtitle.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

public class PanoramaThemeEntity implements Serializable {

	/**
	 * A fixed serial version keeps Java serialization of this class stable across compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -3626572856808549376L;

	public List<ThemeGoodsEntity> goods_list;

	public ActionImageEntity image;

	public String title;
	public String icon;
	public String sub_title;

}
