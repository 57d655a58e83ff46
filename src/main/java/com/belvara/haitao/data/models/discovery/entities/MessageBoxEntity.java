package com.belvara.haitao.data.models.discovery.entities;

import com.belvara.haitao.data.models.NavigatorTargetEntity;

import java.io.Serializable;

/**
 * A row of the message box: a message source with its latest text and unread count.
 */
public class MessageBoxEntity implements Serializable {
    public String title;
    public String desc;
    public String avatar;
    public String unread_count;
    public NavigatorTargetEntity action;
}
