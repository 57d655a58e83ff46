/*
 * Plain holder with public string fields for an event tied to activityId, plus status and
 * timestamps.
 */
package com.belvara.haitao.models;

public class GroupEvent {
	public String activityId;
	public String startTime;
	public String endTime;
	public String status;
	public String info;
	public String gmtCreate;
	public String gmtModified;
	public String id;
}
