package com.lorvidor.bean;

import android.os.Parcel;

/**
 * A stored or bought song as SongParcelable carries it: a SongList with its genre. path is where
 * the file lies (or will lie) on the card; playtime is in seconds.
 */
public class Song extends SongList {

	private int genreId;

	public Song(int songId, String songName, String artistName, String albumName, String path,
			int albumId, int playtime, int genreId, String slfLyricYN) {
		super(songId, songName, artistName, albumName, path, albumId, playtime, slfLyricYN);
		this.genreId = genreId;
	}

	/** Reads the eight values of SongList, then the genre, as SongParcelable writes them. */
	Song(Parcel in) {
		super(in);
		genreId = in.readInt();
	}

	public int getPlaytime() {
		return getPlayTime();
	}

	public int getGenreId() {
		return genreId;
	}
}
