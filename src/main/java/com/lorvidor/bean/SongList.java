package com.lorvidor.bean;

import android.os.Parcel;

/**
 * A song picked for the player, as SongParcelableList carries it. path may be null for a song that
 * is not on the card; playTime is in seconds.
 */
public class SongList {

	private int songId;
	private String songName;
	private String artistName;
	private String albumName;
	private String path;
	private int albumId;
	private int playTime;
	private String slfLyricYN;

	public SongList(int songId, String songName, String artistName, String albumName, String path,
			int albumId, int playTime, String slfLyricYN) {
		this.songId = songId;
		this.songName = songName;
		this.artistName = artistName;
		this.albumName = albumName;
		this.path = path;
		this.albumId = albumId;
		this.playTime = playTime;
		this.slfLyricYN = slfLyricYN;
	}

	/** Reads the eight values in the order writeToParcel writes them. */
	SongList(Parcel in) {
		this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(),
				in.readInt(), in.readString());
	}

	/** Writes the eight values in the order of the constructor. */
	void writeToParcel(Parcel dest) {
		dest.writeInt(songId);
		dest.writeString(songName);
		dest.writeString(artistName);
		dest.writeString(albumName);
		dest.writeString(path);
		dest.writeInt(albumId);
		dest.writeInt(playTime);
		dest.writeString(slfLyricYN);
	}

	public int getSongId() {
		return songId;
	}

	public String getSongName() {
		return songName;
	}

	public String getArtistName() {
		return artistName;
	}

	public String getAlbumName() {
		return albumName;
	}

	public String getPath() {
		return path;
	}

	public int getAlbumId() {
		return albumId;
	}

	public int getPlayTime() {
		return playTime;
	}

	public String getSlfLyricYN() {
		return slfLyricYN;
	}
}
