package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * A goods tag (tab); tag_id "-1" stands for all tags.
 */
public class GoodsTagEntity implements Serializable {
    public String tag_id;
    public String tag_name;
}
