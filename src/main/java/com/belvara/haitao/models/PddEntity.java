/*
 * Product description record with bilingual titles, brand logo and images. imagesList is a single
 * string while rd_image_list is a list. toObject parses an instance from JSON via GsonUtil.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class PddEntity implements Serializable {
    public String productId;
    public String type;
    public String titleCn;
    public String titleEn;
    public String brandLogo;
    public String brandLogoId;
    public String imagesList;
    public String description;
    public ArrayList<String> rd_image_list;
    public String _id;

    public static PddEntity toObject(String str) {
        return GsonUtil.fromJson(str, PddEntity.class);
    }
}
