/*
 * Holds one brand row as public fields and converts it both ways: fromCursor reads the current
 * cursor row by column name, and createCV builds ContentValues for an insert or update. createCV
 * also derives brand_pinyin from title, and brand_group from that pinyin, when they are empty. It
 * writes the results back into the entity, so the entity and the stored row agree afterwards.
 */
package com.belvara.haitao.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.belvara.haitao.utils.PinyinUtils;

public class DBBrandEntity {
    private static final String IMG_PREX = "http://img.shop-cdn.example/";

    public String avatar;
    public String title;
    public String desc;
    public long brand_id;
    public String brand_cn;
    public String brand_pinyin;
    public String brand_group;
    public String type;

    public String getImgUrl() {
        // avatar must be non-null here, since String.concat throws NullPointerException on a null
        // argument.
        return IMG_PREX.concat(avatar);
    }

    public static DBBrandEntity fromCursor(Cursor cursor) {
        DBBrandEntity entity = new DBBrandEntity();
        // The cursor must already sit on a row; type is neither read here nor written by createCV.
        entity.brand_id = cursor.getLong(cursor.getColumnIndex("id_number"));
        entity.title = cursor.getString(cursor.getColumnIndex("brand"));
        entity.avatar = cursor.getString(cursor.getColumnIndex("logo_image"));
        entity.desc = cursor.getString(cursor.getColumnIndex("description"));
        entity.brand_cn = cursor.getString(cursor.getColumnIndex("brand_cn"));
        entity.brand_pinyin = cursor.getString(cursor.getColumnIndex("brand_pinyin"));
        entity.brand_group = cursor.getString(cursor.getColumnIndex("brand_group"));
        return entity;
    }

    public ContentValues createCV() {
        ContentValues cv = new ContentValues();
        cv.put("id_number", brand_id);
        cv.put("brand", title);
        cv.put("logo_image", avatar);
        cv.put("description", desc);
        cv.put("brand_cn", brand_cn);
        if (TextUtils.isEmpty(brand_pinyin)) {
            this.brand_pinyin = PinyinUtils.toPinyinIndex(title);
        }
        cv.put("brand_pinyin", brand_pinyin);
        // A group already set is kept even if it does not match the pinyin's first letter.
        if (TextUtils.isEmpty(brand_group)) {
            if (TextUtils.isEmpty(brand_pinyin)) {
                this.brand_group = "#";
            } else {
                // The group is the upper-cased first pinyin letter, e.g. "adidas" gives "A". Empty
                // pinyin, or a first character that isUpperAlpha rejects, gives "#".
                this.brand_group = String.valueOf(brand_pinyin.charAt(0)).toUpperCase();
                if (!PinyinUtils.isUpperAlpha(brand_group)) {
                    this.brand_group = "#";
                }
            }
        }
        cv.put("brand_group", brand_group);
        return cv;
    }
}
