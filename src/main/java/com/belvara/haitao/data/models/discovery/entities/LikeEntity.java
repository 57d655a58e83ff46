package com.belvara.haitao.data.models.discovery.entities;

import java.io.Serializable;

/**
 * Like state of an article; has_like holds "YES" or "NO".
 */
public class LikeEntity implements Serializable {
    public String has_like;
    public String like_count;
}
