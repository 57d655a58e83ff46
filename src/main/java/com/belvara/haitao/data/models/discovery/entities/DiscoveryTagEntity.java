/*
 * Plain id-name pair for one discovery tag, both kept as strings.
 */
package com.belvara.haitao.data.models.discovery.entities;

import java.io.Serializable;

/**
 * A discovery tag.
 */
public class DiscoveryTagEntity implements Serializable {
    public String tag_id;
    public String tag_name;
}
