package com.lorvidor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A list of Song that can be parceled. It writes a leading count and then, per song, the nine
 * values in the order of the Song constructor.
 */
public class SongParcelable extends ArrayList<Song> implements Parcelable {
	private static final long serialVersionUID = 4512983307316265931L;

	public SongParcelable() {}

	public SongParcelable(Parcel in) {
		readFromParcel(in);
	}

	public static final Parcelable.Creator<SongParcelable> CREATOR = new Parcelable.Creator<SongParcelable>() {
		@Override
		public SongParcelable createFromParcel(Parcel in) {
			return new SongParcelable(in);
		}

		@Override
		public SongParcelable[] newArray(int size) {
			return new SongParcelable[size];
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
			int playtime = in.readInt();
			int genreId = in.readInt();
			String slfLyricYN = in.readString();
			add(new Song(songId, songName, artistName, albumName, path, albumId, playtime, genreId, slfLyricYN));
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
			Song s = get(i);
			dest.writeInt(s.getSongId());
			dest.writeString(s.getSongName());
			dest.writeString(s.getArtistName());
			dest.writeString(s.getAlbumName());
			dest.writeString(s.getPath());
			dest.writeInt(s.getAlbumId());
			dest.writeInt(s.getPlaytime());
			dest.writeInt(s.getGenreId());
			dest.writeString(s.getSlfLyricYN());
		}
	}
}
