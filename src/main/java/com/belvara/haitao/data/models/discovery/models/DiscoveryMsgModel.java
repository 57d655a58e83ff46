/*
 * Plain holder for one page of discovery messages; the list stays null until set.
 */
package com.belvara.haitao.data.models.discovery.models;

import com.belvara.haitao.data.models.discovery.entities.DiscoveryMsgEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of discovery messages.
 */
public class DiscoveryMsgModel implements Serializable {
    public List<DiscoveryMsgEntity> discovery_msg_list;
}
