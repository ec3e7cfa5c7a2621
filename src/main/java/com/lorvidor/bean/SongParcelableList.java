package com.lorvidor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A list of SongList that can be parceled; screens hand it to the player in a Bundle as
 * "dataParcer". It writes a leading count and then, per song, the eight values in the order of the
 * SongList constructor. SongParcelableMySong is the same list under another name.
 */
public class SongParcelableList extends ArrayList<SongList> implements Parcelable {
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

	private void readFromParcel(Parcel in) {
		clear();
		// The reads must follow writeToParcel's order exactly.
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			int songId = in.readInt();
			String songName = in.readString();
			String artistName = in.readString();
			String albumName = in.readString();
			String path = in.readString();
			int albumId = in.readInt();
			int playTime = in.readInt();
			String slfLyricYN = in.readString();
			add(new SongList(songId, songName, artistName, albumName, path, albumId, playTime, slfLyricYN));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		int size = size();
		dest.writeInt(size);
		for (int i = 0; i < size; i++) {
			SongList s = get(i);
			dest.writeInt(s.getSongId());
			dest.writeString(s.getSongName());
			dest.writeString(s.getArtistName());
			dest.writeString(s.getAlbumName());
			dest.writeString(s.getPath());
			dest.writeInt(s.getAlbumId());
			dest.writeInt(s.getPlayTime());
			dest.writeString(s.getSlfLyricYN());
		}
	}
}
