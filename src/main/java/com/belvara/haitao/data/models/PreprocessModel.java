/*
 * Carries a script URL, its MD5 and a force-load flag, and moves them across Android Parcels.
 * writeToParcel and the Parcel constructor must write and read the three strings in the same
 * order, because a Parcel is read back by position.
 */
package com.belvara.haitao.data.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PreprocessModel implements Parcelable {
	public static final Parcelable.Creator<PreprocessModel> CREATOR = new Parcelable.Creator<PreprocessModel>() {
		@Override
		public PreprocessModel createFromParcel(Parcel source) {
			return new PreprocessModel(source);
		}

		@Override
		public PreprocessModel[] newArray(int size) {
			return new PreprocessModel[size];
		}
	};
	public String force_load;

	/**
	 * A null field gives false because the literal is the receiver; "yes" and "Yes" also count as
	 * true.
	 */
	public boolean isForceLoad() {
		return "YES".equalsIgnoreCase(force_load);
	}

	public String script_url;

	public String script_md5;

	public PreprocessModel() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.force_load);
		dest.writeString(this.script_url);
		dest.writeString(this.script_md5);
	}

	protected PreprocessModel(Parcel in) {
		this.force_load = in.readString();
		this.script_url = in.readString();
		this.script_md5 = in.readString();
	}
}
