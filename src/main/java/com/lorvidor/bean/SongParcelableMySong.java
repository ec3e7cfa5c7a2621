package com.lorvidor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SongParcelableList under the name most screens use. It has its own CREATOR so that a parceled
 * list comes back as this class.
 */
public class SongParcelableMySong extends SongParcelableList {
	private static final long serialVersionUID = 2209871542377064125L;

	public SongParcelableMySong() {}

	public SongParcelableMySong(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<SongParcelableMySong> CREATOR = new Parcelable.Creator<SongParcelableMySong>() {
		@Override
		public SongParcelableMySong createFromParcel(Parcel in) {
			return new SongParcelableMySong(in);
		}

		@Override
		public SongParcelableMySong[] newArray(int size) {
			return new SongParcelableMySong[size];
		}
	};
}
