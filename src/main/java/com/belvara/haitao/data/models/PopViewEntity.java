/*
 * Pop-up content made of an id, an image and a navigation target for its action.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class PopViewEntity implements Serializable{
	public String popview_id;
	public GoodsImageEntity image;
	public NavigatorTargetEntity action;
}
