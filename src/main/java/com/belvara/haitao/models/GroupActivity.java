/*
 * Plain data holder with public string fields for an activity's name, type and timestamps.
 */
package com.belvara.haitao.models;

public class GroupActivity {
	public String start_time;
	public String name;
	public String gmt_modified;
	public String end_time;
	public String gmt_create;
	public String activity_type;
	public String predict_time;
}
