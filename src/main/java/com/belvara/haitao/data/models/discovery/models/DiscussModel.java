package com.belvara.haitao.data.models.discovery.models;

import com.belvara.haitao.data.models.discovery.entities.DiscussEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of comments on an article.
 */
public class DiscussModel implements Serializable {
    public List<DiscussEntity> discuss_list;
}
