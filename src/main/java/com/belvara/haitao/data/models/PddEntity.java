/*
 * Product detail record with English and Chinese titles, brand logo, description, an image list
 * string and a separate rd_image_list. It is parsed from JSON by toObject.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class PddEntity implements Serializable {

    public String _id;
    public String type;
    public String productId;
    public String titleEn;
    public String titleCn;
    public String brandLogoId;
    public String brandLogo;
    public String imagesList;
    public String description;
    public ArrayList<String> rd_image_list;

    /**
     * Passes the string straight to GsonUtil.fromJson with PddEntity as the target class.
     */
    public static PddEntity toObject(String jsonStr) {
        return GsonUtil.fromJson(jsonStr, PddEntity.class);
    }
}
