package com.belvara.haitao.data.models.discovery.entities;

import com.belvara.haitao.data.models.NavigatorTargetEntity;

import java.io.Serializable;

/**
 * A goods anchor on an article image: position, goods name and target.
 */
public class ImageAnchorEntity implements Serializable {
    public String x;
    public String y;
    public String product_name;
    public NavigatorTargetEntity navigator_target;
}
