package com.belvara.haitao.data.models.discovery.entities;

import com.belvara.haitao.data.models.NavigatorTargetEntity;

import java.io.Serializable;

/**
 * A discovery message; type is "follow", "reply" or "like".
 */
public class DiscoveryMsgEntity implements Serializable {
    public String type;
    public String avatar;
    public String name;
    public String time;
    public String desc;
    public String image;
    public NavigatorTargetEntity action;
}
