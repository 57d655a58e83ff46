package com.belvara.haitao.data.models.discovery.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Article body: content text with "@image@" / "@video@" markers, filled in order from image_list and video_list.
 */
public class ArticleContentEntity implements Serializable {
    public String content;
    public List<ArticleImageEntity> image_list;
    public List<ArticleVideoEntity> video_list;
}
