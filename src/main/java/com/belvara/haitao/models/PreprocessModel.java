/*
 * Describes a script to preload: whether loading is forced, its download URL and an MD5 value. It
 * implements Parcelable so it can be passed between Android components.
 */
package com.belvara.haitao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PreprocessModel implements Parcelable {

    public String force_load;//是否强制下载 YES-是，NO-否
    public String script_url;//脚本下载链接
    public String script_md5;

    /**
     * Case-insensitive, so "yes" counts too. Null or any other value gives false.
     */
    public boolean isForceLoad() {
        return "YES".equalsIgnoreCase(force_load);
    }

    public PreprocessModel() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other would swap values between fields.
     */
    protected PreprocessModel(Parcel in) {
        force_load = in.readString();
        script_url = in.readString();
        script_md5 = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(force_load);
        dest.writeString(script_url);
        dest.writeString(script_md5);
    }

    /**
     * The Parcelable contract requires this public static CREATOR to rebuild instances and arrays.
     */
    public static final Creator<PreprocessModel> CREATOR = new Creator<PreprocessModel>() {
        @Override
        public PreprocessModel createFromParcel(Parcel in) {
            return new PreprocessModel(in);
        }

        @Override
        public PreprocessModel[] newArray(int size) {
            return new PreprocessModel[size];
        }
    };
}
