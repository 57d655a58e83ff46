package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * An image with its size in pixels (as text).
 */
public class GoodsImageEntity implements Serializable {
    public String image_url;
    public String width;
    public String height;
}
