package com.belvara.haitao.data.models.discovery.entities;

import java.io.Serializable;

/**
 * An article video and its cover image.
 */
public class ArticleVideoEntity implements Serializable {
    public String cover_url;
    public String video_url;
}
