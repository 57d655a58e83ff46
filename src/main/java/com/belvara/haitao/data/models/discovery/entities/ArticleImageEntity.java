package com.belvara.haitao.data.models.discovery.entities;

import java.io.Serializable;
import java.util.List;

/**
 * An article image with its size in pixels (as text) and its goods anchors.
 */
public class ArticleImageEntity implements Serializable {
    public String image_url;
    public String width;
    public String height;
    public List<ImageAnchorEntity> image_anchor_list;
}
