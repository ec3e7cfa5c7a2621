package com.lorvidor.network.result;

/**
 * One row of the backend: a song, genre, playlist, purchase or login result, read by Gson with the
 * field names as JSON keys. The same class also carries the rows the app builds itself (local
 * songs, the download queue, the service list), so the fields after the JSON ones are only ever set
 * by the app. com.lorvidor.bean.DataList is this class under its older name.
 */
public class DataList {

	// JSON fields, read directly by many screens.
	public int songId;
	public String songName;
	public int artistId;
	public String artistName;
	public int albumId;
	public String albumName;
	public String albumLImgPath;
	public int genreId;
	public String genreName;
	public String genre;
	public int playtime;
	public String slfLyricYN;
	public String slfLyricFilePath;
	public int playlistId;
	public String playlistName;
	public int playlistDetailId;
	public String scrapPlaylistYN;
	public String sharedPlaylistYN;
	/** Purchase result (the download id) or a server message. */
	public String message;

	// Login result (form login and the hand parsers).
	public String status;
	public int userId;
	public String email;
	public String gender;
	public String nickname;

	// A service the user has paid for (MyServiceActivity).
	public int payUserId;
	public String paymentProdName;
	public String useStartDate;
	public String useEndDate;

	// Set by the app only.
	/** ".dcf" or ".mp3" of a stored song. */
	private String drmType;
	/** A drawable id shown with the row. */
	private int imagelist;
	/** Download progress text of a queued song. */
	private String percent;
	private boolean checkBefore;
	private boolean bolFinished;
	private boolean bolProgress;

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public int getArtistId() {
		return artistId;
	}

	public void setArtistId(int artistId) {
		this.artistId = artistId;
	}

	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getAlbumLImgPath() {
		return albumLImgPath;
	}

	public int getGenreId() {
		return genreId;
	}

	public void setGenreId(int genreId) {
		this.genreId = genreId;
	}

	public String getGenreName() {
		return genreName;
	}

	public void setGenreName(String genreName) {
		this.genreName = genreName;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	/**
	 * @return the length in seconds
	 */
	public int getPlaytime() {
		return playtime;
	}

	public void setPlaytime(int playtime) {
		this.playtime = playtime;
	}

	public String getSlfLyricYN() {
		return slfLyricYN;
	}

	public void setSlfLyricYN(String slfLyricYN) {
		this.slfLyricYN = slfLyricYN;
	}

	public void setSlfLyricFilePath(String slfLyricFilePath) {
		this.slfLyricFilePath = slfLyricFilePath;
	}

	public int getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(int playlistId) {
		this.playlistId = playlistId;
	}

	public String getPlaylistName() {
		return playlistName;
	}

	public void setPlaylistName(String playlistName) {
		this.playlistName = playlistName;
	}

	public int getPlaylistDetailId() {
		return playlistDetailId;
	}

	public void setPlaylistDetailId(int playlistDetailId) {
		this.playlistDetailId = playlistDetailId;
	}

	public String getScrapPlaylistYN() {
		return scrapPlaylistYN;
	}

	public void setScrapPlaylistYN(String scrapPlaylistYN) {
		this.scrapPlaylistYN = scrapPlaylistYN;
	}

	public String getSharedPlaylistYN() {
		return sharedPlaylistYN;
	}

	public void setSharedPlaylistYN(String sharedPlaylistYN) {
		this.sharedPlaylistYN = sharedPlaylistYN;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public int getUserId() {
		return userId;
	}

	public String getEmail() {
		return email;
	}

	public String getGender() {
		return gender;
	}

	public String getNickname() {
		return nickname;
	}

	public void setPayUserId(int payUserId) {
		this.payUserId = payUserId;
	}

	public String getPaymentProdName() {
		return paymentProdName;
	}

	public void setPaymentProdName(String paymentProdName) {
		this.paymentProdName = paymentProdName;
	}

	public String getUseStartDate() {
		return useStartDate;
	}

	public void setUseStartDate(String useStartDate) {
		this.useStartDate = useStartDate;
	}

	public String getUseEndDate() {
		return useEndDate;
	}

	public void setUseEndDate(String useEndDate) {
		this.useEndDate = useEndDate;
	}

	public String getDrmType() {
		return drmType;
	}

	public void setDrmType(String drmType) {
		this.drmType = drmType;
	}

	public int getImagelist() {
		return imagelist;
	}

	public void setImagelist(int imagelist) {
		this.imagelist = imagelist;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public boolean getCheckBefore() {
		return checkBefore;
	}

	public void setCheckBefore(boolean checkBefore) {
		this.checkBefore = checkBefore;
	}

	public void setBolFinished(boolean bolFinished) {
		this.bolFinished = bolFinished;
	}

	public void setBolProgress(boolean bolProgress) {
		this.bolProgress = bolProgress;
	}
}
