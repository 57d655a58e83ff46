package com.belvara.haitao.data.models.discovery.models;

import com.belvara.haitao.data.models.discovery.entities.DiscoveryEntity;
import com.belvara.haitao.data.models.discovery.entities.DiscoveryTagEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the discovery feed with its tags.
 */
public class DiscoveryModel implements Serializable {
    public List<DiscoveryTagEntity> tags_list;
    public List<DiscoveryEntity> discovery_list;
}
