package com.lorvidor.bean;

/**
 * A stored or bought song as SongParcelable carries it. path is where the file lies (or will lie)
 * on the card; playtime is in seconds.
 */
public class Song {

	private int songId;
	private String songName;
	private String artistName;
	private String albumName;
	private String path;
	private int albumId;
	private int playtime;
	private int genreId;
	private String slfLyricYN;

	public Song(int songId, String songName, String artistName, String albumName, String path,
			int albumId, int playtime, int genreId, String slfLyricYN) {
		this.songId = songId;
		this.songName = songName;
		this.artistName = artistName;
		this.albumName = albumName;
		this.path = path;
		this.albumId = albumId;
		this.playtime = playtime;
		this.genreId = genreId;
		this.slfLyricYN = slfLyricYN;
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

	public int getPlaytime() {
		return playtime;
	}

	public int getGenreId() {
		return genreId;
	}

	public String getSlfLyricYN() {
		return slfLyricYN;
	}
}
