package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * Custom share content of a goods.
 */
public class GoodsShareEntity implements Serializable {
    public String share_title;
    public String share_desc;
    public String share_url;
    public String share_image_url;
}
