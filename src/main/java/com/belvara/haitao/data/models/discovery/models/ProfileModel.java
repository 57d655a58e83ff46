package com.belvara.haitao.data.models.discovery.models;

import com.belvara.haitao.data.models.discovery.entities.DiscoveryEntity;
import com.belvara.haitao.data.models.discovery.entities.ProfileInfoEntity;

import java.io.Serializable;
import java.util.List;

/**
 * An author's profile and a page of the author's posts.
 */
public class ProfileModel implements Serializable {
    public ProfileInfoEntity profile_info;
    public List<DiscoveryEntity> discovery_list;
}
