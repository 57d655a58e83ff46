/*
 * Row model for the brand table. fromCursor reads one row by column name, and toContentValues
 * writes the same columns back after filling in a missing pinyin index and group. getLogoUrl joins
 * the image host prefix with the stored logo path.
 */
package com.belvara.haitao.brand;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.utils.PinyinUtils;

public class Brand {
    private static final String IMAGE_URL_PREFIX = "http://img." + AppConfig.host + "/";
    public long id;

    public String brand;              //品牌名称
    public String logo;         //品牌logo
    public String description;
    public String brandCn;           //品牌中文名称
    public String brandPinyin;     //名称拼音
    public String brandGroup;       //名称拼音分类
    public String remark;

    /**
     * remark is not read here, so it stays null on loaded brands.
     */
    public static Brand fromCursor(Cursor cursor) {
        Brand brand = new Brand();
        brand.id = cursor.getLong(cursor.getColumnIndex("id_number"));
        brand.brand = cursor.getString(cursor.getColumnIndex("brand"));
        brand.logo = cursor.getString(cursor.getColumnIndex("logo_image"));
        brand.description = cursor.getString(cursor.getColumnIndex("description"));
        brand.brandCn = cursor.getString(cursor.getColumnIndex("brand_cn"));
        brand.brandPinyin = cursor.getString(cursor.getColumnIndex("brand_pinyin"));
        brand.brandGroup = cursor.getString(cursor.getColumnIndex("brand_group"));
        return brand;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id_number", id);
        values.put("brand", brand);
        values.put("logo_image", logo);
        values.put("description", description);
        values.put("brand_cn", brandCn);

        // Writes the derived values back into the fields, so the object keeps them after the call.
        if (TextUtils.isEmpty(brandPinyin)) {
            brandPinyin = PinyinUtils.toPinyinIndex(brand);
        }

        values.put("brand_pinyin", brandPinyin);
        if (TextUtils.isEmpty(brandGroup)) {
            if (TextUtils.isEmpty(brandPinyin)) {
                brandGroup = "#";
            } else {
                // The group is the upper-cased first pinyin character, or "#" when the pinyin is
                // empty or PinyinUtils.isUpperAlpha rejects it. Example: "nike" gives "N"; "3ce"
                // gives "3", which is rejected, so the group is "#".
                brandGroup = String.valueOf(brandPinyin.charAt(0)).toUpperCase();
                if (!PinyinUtils.isUpperAlpha(brandGroup)) {
                    brandGroup = "#";
                }
            }
        }

        values.put("brand_group", brandGroup);
        return values;
    }

    public String getLogoUrl() {
        return IMAGE_URL_PREFIX.concat(logo);
    }
}
