package com.lorvidor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A list of songs that can be parceled: a leading count, then each song as writeSong writes it.
 * Each subclass reads its own kind of song back.
 */
abstract class SongParcelableBase<T extends SongList> extends ArrayList<T> implements Parcelable {
	private static final long serialVersionUID = 7350216458092286711L;

	/** Reads one song in the order writeSong wrote it. */
	abstract T readSong(Parcel in);

	/** Writes one song: the eight values of SongList. */
	void writeSong(Parcel dest, T song) {
		song.writeToParcel(dest);
	}

	void readFromParcel(Parcel in) {
		clear();
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			add(readSong(in));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(size());
		for (T song : this) {
			writeSong(dest, song);
		}
	}
}
