package com.belvara.haitao.data.models.discovery.models;

import java.io.Serializable;

/**
 * Result of a discovery action: is_succeed holds "YES" on success, notes a message to show.
 */
public class PostDiscussModel implements Serializable {
    public String is_succeed;
    public String notes;
}
