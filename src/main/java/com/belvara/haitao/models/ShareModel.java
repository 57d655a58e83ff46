/*
 * Share content: title, description, link and image URL.
 */
package com.belvara.haitao.models;

import java.io.Serializable;

public class ShareModel implements Serializable {
    public String desc;//分享描述
    public String title;//分享标题
    public String url;//分享url地址
    public String image_url;//分享图片地址
}
