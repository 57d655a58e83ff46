/*
 * Highlight tag: label text with its text color and background color, all as strings.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * 亮点标签
 */

public class TagEntity implements Serializable {

    public String title;// 标签名称
    public String title_color;// 标签名称颜色
    public String bg_color;// 标签底色
}
