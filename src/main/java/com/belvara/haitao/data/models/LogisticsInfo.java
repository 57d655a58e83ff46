package com.belvara.haitao.data.models;

/**
 * Holds one logistics entry for display: status, time, image, message and a navigation target.
 */
public class LogisticsInfo {

    public String statusText;
    public String timeText;
    public String imageUrl;
    public String message;
    public NavigatorTargetEntity navigator_target;
}
