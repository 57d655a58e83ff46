package com.belvara.haitao.data.models.discovery.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Client-side piece of an article body: type 0 text, 1 image, 2 long image.
 */
public class LocalTextImageEntity implements Serializable {
    public int type;
    public String text;
    public ArticleImageEntity image;
    public ArticleImageEntity long_image;
    public List<ImageAnchorEntity> image_anchor_list;
    public boolean isGifPlaying;
}
