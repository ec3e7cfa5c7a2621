package com.lorvidor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A list of SongList that can be parceled; screens hand it to the player in a Bundle as
 * "dataParcer". It writes a leading count and then, per song, the eight values in the order of the
 * SongList constructor. SongParcelableMySong is the same list under another name.
 */
public class SongParcelableList extends SongParcelableBase<SongList> {
	private static final long serialVersionUID = -6830114776922591548L;

	public SongParcelableList() {}

	public SongParcelableList(Parcel in) {
		readFromParcel(in);
	}

	public static final Parcelable.Creator<SongParcelableList> CREATOR = new Parcelable.Creator<SongParcelableList>() {
		@Override
		public SongParcelableList createFromParcel(Parcel in) {
			return new SongParcelableList(in);
		}

		@Override
		public SongParcelableList[] newArray(int size) {
			return new SongParcelableList[size];
		}
	};

	@Override
	SongList readSong(Parcel in) {
		return new SongList(in);
	}
}
