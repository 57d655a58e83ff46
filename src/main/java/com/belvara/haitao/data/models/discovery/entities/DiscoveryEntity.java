package com.belvara.haitao.data.models.discovery.entities;

import java.io.Serializable;

/**
 * A discovery post: its author and article.
 */
public class DiscoveryEntity implements Serializable {
    public String discovery_id;
    public ProfileInfoEntity profile_info;
    public ArticleEntity article_info;
}
