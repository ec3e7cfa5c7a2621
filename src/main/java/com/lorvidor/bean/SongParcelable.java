package com.lorvidor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A list of Song that can be parceled: a leading count, then per song the eight values of
 * SongList and the genre.
 */
public class SongParcelable extends SongParcelableBase<Song> {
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

	@Override
	Song readSong(Parcel in) {
		return new Song(in);
	}

	@Override
	void writeSong(Parcel dest, Song song) {
		super.writeSong(dest, song);
		dest.writeInt(song.getGenreId());
	}
}
