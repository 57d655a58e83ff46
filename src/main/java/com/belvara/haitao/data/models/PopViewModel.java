/*
 * Response wrapper that holds a single pop-up view.
 */
package com.belvara.haitao.data.models;

public class PopViewModel {
	public PopViewEntity pop_view;
}
