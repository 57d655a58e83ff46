package com.belvara.haitao.data.models.discovery.entities;

import java.io.Serializable;

/**
 * A discovery author; has_followed holds "YES" or "NO".
 */
public class ProfileInfoEntity implements Serializable {
    public String profile_id;
    public String name;
    public String avatar;
    public String fans_count;
    public String has_followed;
}
