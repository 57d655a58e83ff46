package com.belvara.haitao.data.models.discovery.entities;

import com.belvara.haitao.data.models.GoodsShareEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A discovery article: intro (text, images or videos) for lists, content for the detail page.
 */
public class ArticleEntity implements Serializable {
    public String article_id;
    public String title;
    public String source_time;
    public String comment_count;
    public String intro_text;
    public List<String> intro_imgs;
    public List<ArticleVideoEntity> intro_videos;
    public ArticleContentEntity content;
    public List<DiscoveryTagEntity> tag_list;
    public LikeEntity like;
    public GoodsShareEntity share;
}
