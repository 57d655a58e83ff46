/*
 * Serializable holder for the text fields that describe one share, with every value kept as a
 * plain string.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class ShareModel implements Serializable {
    public String title;
    public String desc;
    public String url;
    public String image_url;
    public String color_content;
    public String mask_content;
    public String show_flag;
}
