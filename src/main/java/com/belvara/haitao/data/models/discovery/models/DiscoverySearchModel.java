/*
 * Plain holder for one page of search results; the list stays null until set.
 */
package com.belvara.haitao.data.models.discovery.models;

import com.belvara.haitao.data.models.discovery.entities.DiscoveryEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of discovery search results.
 */
public class DiscoverySearchModel implements Serializable {
    public List<DiscoveryEntity> discovery_list;
}
