/*
 * Product detail text for display: type code, brand name and logo, Chinese and English titles,
 * image string and description.
 */
package com.belvara.haitao.models;

import java.io.Serializable;

public class RedefineDeailsEntity implements Serializable {
    public String rd_type; //产品类型1是名品汇、其他是颠覆区
    public String rd_brand_name; //品牌名
    public String rd_title; // 中文
    public String rd_title_en;//英文
    public String rd_image_list;//图片
    public String rd_desc; //描述
    public String rd_brand_logo;// 品牌logo
}
