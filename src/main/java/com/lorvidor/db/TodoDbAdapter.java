package com.lorvidor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvidor.util.LogWrapper;

/**
 * The app's local database: downloaded songs, the download queue, the play queue, the song now
 * playing, local playlists, cached categories and charts, the settings row, the logged-in user
 * and the total play time.
 * <p>
 * Callers read the returned cursors by column index, so every query names its columns in the
 * order given by the *_COLUMNS arrays below. Every instance shares one {@link DatabaseHelper}.
 */
public class TodoDbAdapter {

	private static final String TAG = TodoDbAdapter.class.getSimpleName();

	private static final String DATABASE_NAME = "melon.db";
	private static final int DATABASE_VERSION = 1;

	// Tables
	private static final String TABLE_SONG = "tb_song";
	private static final String TABLE_NOW_PLAYING = "tb_song_now_playing";
	private static final String TABLE_PLAYING = "tb_song_playing";
	private static final String TABLE_DOWNLOAD = "tb_song_download";
	private static final String TABLE_PLAYLIST = "tb_playlist";
	private static final String TABLE_PLAYLIST_DETAIL = "tb_playlist_detail";
	public static final String TABLE_CATEGORY = "tb_song_cat";
	public static final String TABLE_CATEGORY_DETAIL = "tb_song_cat_detail";
	private static final String TABLE_TOP100 = "tb_song_top100";
	private static final String TABLE_FAVORITE = "tb_song_favorite";
	private static final String TABLE_GENRE = "tb_song_genre";
	private static final String TABLE_GENRE_NEW = "tb_song_genre_new";
	private static final String TABLE_SETTING = "tb_setting";
	public static final String TABLE_USER = "tb_user";
	private static final String TABLE_TOTAL_TIME = "tb_total_time";
	public static final String TABLE_CONTENT_TYPE = "tb_content_type";

	// Columns
	private static final String KEY_ROWID = "_id";
	public static final String KEY_SONG_ID = "song_id";
	private static final String KEY_SONG_NAME = "song_name";
	private static final String KEY_ARTIST_ID = "artist_id";
	private static final String KEY_ARTIST_NAME = "artist_name";
	public static final String KEY_GENRE_ID = "genre_id";
	/** Genre name, or the file name of a song found on the SD card, or the stream URL. */
	private static final String KEY_GENRE = "genre";
	private static final String KEY_ALBUM_ID = "album_id";
	private static final String KEY_ALBUM_NAME = "album_name";
	private static final String KEY_PLAY_TIME = "play_time";
	/** 1 = stored song; in the download queue 0 = waiting, 2 = failed. */
	private static final String KEY_STATUS = "status";
	/** Time the row was written, in milliseconds. */
	private static final String KEY_ADDED = "added";
	private static final String KEY_PLAY_COUNT = "play_count";
	/** Lyric flag; in the now playing row "<slf lyric>:<full track flag>". */
	private static final String KEY_SLF_LYRIC_YN = "slf_lyric_yn";
	public static final String KEY_USER_ID = "user_id";
	/** Time the song was last played, in milliseconds; 0 when never played. */
	private static final String KEY_LAST_PLAYED = "last_played";
	private static final String KEY_POSITION = "position";
	private static final String KEY_SLF_PATH = "slf_path";
	private static final String KEY_MESSAGE = "message";
	private static final String KEY_PLAYLIST_NAME = "playlist_name";
	private static final String KEY_PLAYLIST_ID = "playlist_id";
	public static final String KEY_GENRE_NAME = "genre_name";
	private static final String KEY_PARENT_ID = "parent_id";
	private static final String KEY_SONG_PER_PAGE = "song_per_page";
	private static final String KEY_BIT_RATE = "bit_rate";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_PASSWORD = "password";
	public static final String KEY_DRM = "drm";
	public static final String KEY_MP3 = "mp3";
	private static final String KEY_STREAM = "stream";
	private static final String KEY_AUTO_LOGIN = "auto_login";
	private static final String KEY_TOTAL = "total";
	public static final String KEY_CONTENT_TYPE = "content_type";

	/** Columns 0-10 of every song-like table. */
	private static final String SONG_BASE_COLUMNS_DDL =
		KEY_SONG_ID + " INTEGER NOT NULL, "
		+ KEY_SONG_NAME + " TEXT, "
		+ KEY_ARTIST_ID + " INTEGER, "
		+ KEY_ARTIST_NAME + " TEXT, "
		+ KEY_GENRE_ID + " INTEGER, "
		+ KEY_GENRE + " TEXT NOT NULL DEFAULT '', "
		+ KEY_ALBUM_ID + " INTEGER, "
		+ KEY_ALBUM_NAME + " TEXT, "
		+ KEY_PLAY_TIME + " INTEGER, "
		+ KEY_STATUS + " INTEGER, "
		+ KEY_ADDED + " INTEGER NOT NULL DEFAULT 0, ";

	/** The columns of the cached chart tables; the genre tables add the genre id before the play time. */
	private static final String CHART_COLUMNS_DDL =
		KEY_SONG_ID + " INTEGER NOT NULL, "
		+ KEY_SONG_NAME + " TEXT, "
		+ KEY_ARTIST_NAME + " TEXT, "
		+ KEY_ALBUM_NAME + " TEXT, ";
	private static final String CHART_TABLE_DDL = " (" + CHART_COLUMNS_DDL
		+ KEY_PLAY_TIME + " INTEGER);";
	private static final String GENRE_TABLE_DDL = " (" + CHART_COLUMNS_DDL
		+ KEY_GENRE_ID + " INTEGER NOT NULL, "
		+ KEY_PLAY_TIME + " INTEGER);";

	private static final String[] CREATE_TABLES = new String[] {
		"CREATE TABLE " + TABLE_SONG + " (" + SONG_BASE_COLUMNS_DDL
			+ KEY_PLAY_COUNT + " INTEGER NOT NULL DEFAULT 0, "
			+ KEY_SLF_LYRIC_YN + " TEXT, "
			+ KEY_USER_ID + " INTEGER, "
			+ KEY_LAST_PLAYED + " INTEGER NOT NULL DEFAULT 0);",
		"CREATE TABLE " + TABLE_NOW_PLAYING + " (" + SONG_BASE_COLUMNS_DDL
			+ KEY_PLAY_COUNT + " INTEGER NOT NULL DEFAULT 0, "
			+ KEY_SLF_LYRIC_YN + " TEXT, "
			+ KEY_USER_ID + " INTEGER);",
		"CREATE TABLE " + TABLE_PLAYING + " (" + SONG_BASE_COLUMNS_DDL
			+ KEY_POSITION + " INTEGER NOT NULL);",
		"CREATE TABLE " + TABLE_DOWNLOAD + " (" + SONG_BASE_COLUMNS_DDL
			+ KEY_SLF_LYRIC_YN + " TEXT, "
			+ KEY_USER_ID + " INTEGER, "
			+ KEY_SLF_PATH + " TEXT, "
			+ KEY_MESSAGE + " TEXT);",
		"CREATE TABLE " + TABLE_PLAYLIST + " ("
			+ KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ KEY_PLAYLIST_NAME + " TEXT NOT NULL);",
		"CREATE TABLE " + TABLE_PLAYLIST_DETAIL + " ("
			+ KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ KEY_PLAYLIST_ID + " INTEGER NOT NULL, "
			+ KEY_SONG_ID + " INTEGER NOT NULL);",
		"CREATE TABLE " + TABLE_CATEGORY + " ("
			+ KEY_GENRE_ID + " INTEGER NOT NULL, "
			+ KEY_GENRE_NAME + " TEXT);",
		"CREATE TABLE " + TABLE_CATEGORY_DETAIL + " ("
			+ KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ KEY_GENRE_ID + " INTEGER NOT NULL, "
			+ KEY_GENRE_NAME + " TEXT, "
			+ KEY_PARENT_ID + " INTEGER NOT NULL);",
		"CREATE TABLE " + TABLE_TOP100 + CHART_TABLE_DDL,
		"CREATE TABLE " + TABLE_FAVORITE + CHART_TABLE_DDL,
		"CREATE TABLE " + TABLE_GENRE + GENRE_TABLE_DDL,
		"CREATE TABLE " + TABLE_GENRE_NEW + GENRE_TABLE_DDL,
		"CREATE TABLE " + TABLE_SETTING + " ("
			+ KEY_ROWID + " INTEGER PRIMARY KEY, "
			+ KEY_SONG_PER_PAGE + " INTEGER NOT NULL, "
			+ KEY_BIT_RATE + " INTEGER NOT NULL);",
		"CREATE TABLE " + TABLE_USER + " ("
			+ KEY_USER_ID + " INTEGER NOT NULL, "
			+ KEY_USER_NAME + " TEXT, "
			+ KEY_PASSWORD + " TEXT, "
			+ KEY_DRM + " INTEGER NOT NULL DEFAULT 0, "
			+ KEY_MP3 + " INTEGER NOT NULL DEFAULT 0, "
			+ KEY_STREAM + " INTEGER NOT NULL DEFAULT 0, "
			+ KEY_STATUS + " INTEGER, "
			+ KEY_AUTO_LOGIN + " INTEGER NOT NULL DEFAULT 0);",
		"CREATE TABLE " + TABLE_TOTAL_TIME + " ("
			+ KEY_TOTAL + " INTEGER NOT NULL);",
		"CREATE TABLE " + TABLE_CONTENT_TYPE + " ("
			+ KEY_SONG_ID + " TEXT PRIMARY KEY, "
			+ KEY_CONTENT_TYPE + " TEXT NOT NULL);"
	};

	// Cursor layouts, in the order the callers read them.
	/** 0-9 as written, 10 added, 11 play count, 12 lyric flag, 13 user id. */
	private static final String[] SONG_COLUMNS = new String[] {
		KEY_SONG_ID, KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME, KEY_GENRE_ID, KEY_GENRE,
		KEY_ALBUM_ID, KEY_ALBUM_NAME, KEY_PLAY_TIME, KEY_STATUS, KEY_ADDED, KEY_PLAY_COUNT,
		KEY_SLF_LYRIC_YN, KEY_USER_ID
	};
	/** 0-9 as written, 10 added, 11 position. */
	private static final String[] PLAYING_COLUMNS = new String[] {
		KEY_SONG_ID, KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME, KEY_GENRE_ID, KEY_GENRE,
		KEY_ALBUM_ID, KEY_ALBUM_NAME, KEY_PLAY_TIME, KEY_STATUS, KEY_ADDED, KEY_POSITION
	};
	/** 0-9 as written, 10 added, 11 lyric flag, 12 user id, 13 SLF path, 14 message (download id). */
	private static final String[] DOWNLOAD_COLUMNS = new String[] {
		KEY_SONG_ID, KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME, KEY_GENRE_ID, KEY_GENRE,
		KEY_ALBUM_ID, KEY_ALBUM_NAME, KEY_PLAY_TIME, KEY_STATUS, KEY_ADDED, KEY_SLF_LYRIC_YN,
		KEY_USER_ID, KEY_SLF_PATH, KEY_MESSAGE
	};
	private static final String[] PLAYLIST_COLUMNS = new String[] { KEY_ROWID, KEY_PLAYLIST_NAME };
	private static final String[] PLAYLIST_DETAIL_COLUMNS = new String[] { KEY_ROWID, KEY_PLAYLIST_ID, KEY_SONG_ID };
	private static final String[] CATEGORY_COLUMNS = new String[] { KEY_GENRE_ID, KEY_GENRE_NAME };
	private static final String[] CATEGORY_DETAIL_COLUMNS = new String[] { KEY_ROWID, KEY_GENRE_ID, KEY_GENRE_NAME, KEY_PARENT_ID };
	private static final String[] CHART_COLUMNS = new String[] {
		KEY_SONG_ID, KEY_SONG_NAME, KEY_ARTIST_NAME, KEY_ALBUM_NAME, KEY_PLAY_TIME
	};
	private static final String[] GENRE_COLUMNS = new String[] {
		KEY_SONG_ID, KEY_SONG_NAME, KEY_ARTIST_NAME, KEY_ALBUM_NAME, KEY_GENRE_ID, KEY_PLAY_TIME
	};
	private static final String[] SETTING_COLUMNS = new String[] { KEY_SONG_PER_PAGE, KEY_BIT_RATE };
	private static final String[] USER_COLUMNS = new String[] {
		KEY_USER_ID, KEY_USER_NAME, KEY_PASSWORD, KEY_DRM, KEY_MP3, KEY_STREAM, KEY_STATUS, KEY_AUTO_LOGIN
	};
	private static final String[] TOTAL_TIME_COLUMNS = new String[] { KEY_TOTAL };

	private static final String WHERE_SONG_ID = KEY_SONG_ID + "=?";
	private static final String WHERE_ROWID = KEY_ROWID + "=?";
	private static final String WHERE_GENRE_ID = KEY_GENRE_ID + "=?";
	private static final String BY_SONG_NAME = KEY_SONG_NAME + " COLLATE NOCASE ASC";

	private final Context context;

	public TodoDbAdapter(Context context) {
		this.context = context;
	}

	/**
	 * @throws SQLException if the database cannot be opened or created
	 */
	public TodoDbAdapter open() throws SQLException {
		db();
		return this;
	}

	/** The database is shared by the whole app and stays open, so there is nothing to close. */
	public void close() {
	}

	private SQLiteDatabase db() {
		return DatabaseHelper.get(context).getWritableDatabase();
	}

	/*
	 * Downloaded songs (library)
	 */

	/**
	 * Stores a song in the library. A song that is already stored is updated in place and keeps
	 * its play count.
	 */
	public long addSong(int songId, String songName, int artistId, String artistName, int genreId,
			String genre, int albumId, String albumName, int playTime, int status, String slfLyricYN,
			int userId) {
		ContentValues values = songValues(songId, songName, artistId, artistName, genreId, genre,
				albumId, albumName, playTime, status);
		values.put(KEY_SLF_LYRIC_YN, slfLyricYN);
		values.put(KEY_USER_ID, userId);
		SQLiteDatabase d = db();
		if (d.update(TABLE_SONG, values, WHERE_SONG_ID, args(songId)) > 0) {
			return songId;
		}
		return d.insert(TABLE_SONG, null, values);
	}

	public boolean deleteSong(int songId) {
		return db().delete(TABLE_SONG, WHERE_SONG_ID, args(songId)) > 0;
	}

	/** The song with this id, already moved to its row (if there is one). */
	public Cursor fetchSong(int songId) {
		Cursor cursor = getSong(songId);
		cursor.moveToFirst();
		return cursor;
	}

	public Cursor getSong(int songId) {
		return songs(WHERE_SONG_ID, args(songId), null);
	}

	/** All stored songs in the order they were stored. */
	public Cursor fetchAllSong() {
		return songs(null, null, "rowid");
	}

	/** All stored songs by name. */
	public Cursor fetchAllSongAsc() {
		return songs(null, null, BY_SONG_NAME);
	}

	/** Most recently stored first. */
	public Cursor fetchLatest() {
		return songs(null, null, KEY_ADDED + " DESC, rowid DESC");
	}

	/** Most recently played first; songs never played come last. */
	public Cursor fetchLatestPlay() {
		return songs(null, null, KEY_LAST_PLAYED + " DESC, rowid DESC");
	}

	/** Most played first. */
	public Cursor fetchTop() {
		return songs(null, null, KEY_PLAY_COUNT + " DESC, " + KEY_LAST_PLAYED + " DESC");
	}

	public Cursor fetchSongByArtist(int artistId) {
		return songs(KEY_ARTIST_ID + "=?", args(artistId), BY_SONG_NAME);
	}

	public Cursor fetchSongByAlbum(int albumId) {
		return songs(KEY_ALBUM_ID + "=?", args(albumId), BY_SONG_NAME);
	}

	public Cursor fetchSongByGenre(int genreId) {
		return songs(WHERE_GENRE_ID, args(genreId), BY_SONG_NAME);
	}

	private Cursor songs(String selection, String[] selectionArgs, String orderBy) {
		return db().query(TABLE_SONG, SONG_COLUMNS, selection, selectionArgs, null, null, orderBy);
	}

	/** 0 artist id, 1 artist name; one row per artist of the stored songs. */
	public Cursor fetchAllArtist() {
		return db().query(TABLE_SONG, new String[] { KEY_ARTIST_ID, KEY_ARTIST_NAME }, null, null,
				KEY_ARTIST_ID, null, KEY_ARTIST_NAME + " COLLATE NOCASE ASC");
	}

	/** 0 album id, 1 album name; one row per album of the stored songs. */
	public Cursor fetchAllAlbum() {
		return db().query(TABLE_SONG, new String[] { KEY_ALBUM_ID, KEY_ALBUM_NAME }, null, null,
				KEY_ALBUM_ID, null, KEY_ALBUM_NAME + " COLLATE NOCASE ASC");
	}

	/** 0 genre id; one row per genre of the stored songs. */
	public Cursor fetchAllGenre() {
		return db().query(TABLE_SONG, new String[] { KEY_GENRE_ID }, null, null,
				KEY_GENRE_ID, null, KEY_GENRE_ID + " ASC");
	}

	/** Sets the play count and marks the song as played now. */
	public boolean updatePlayCount(int songId, int playCount) {
		ContentValues values = new ContentValues();
		values.put(KEY_PLAY_COUNT, playCount);
		values.put(KEY_LAST_PLAYED, System.currentTimeMillis());
		return db().update(TABLE_SONG, values, WHERE_SONG_ID, args(songId)) > 0;
	}

	/*
	 * Now playing (one row)
	 */

	public long addNowPLaying(int songId, String songName, int artistId, String artistName, int genreId,
			String file, int albumId, String albumName, int playTime, int status, String slfLyric,
			int userId) {
		ContentValues values = songValues(songId, songName, artistId, artistName, genreId, file,
				albumId, albumName, playTime, status);
		values.put(KEY_SLF_LYRIC_YN, slfLyric);
		values.put(KEY_USER_ID, userId);
		return db().insert(TABLE_NOW_PLAYING, null, values);
	}

	public boolean deleteNowPlaying() {
		return db().delete(TABLE_NOW_PLAYING, null, null) > 0;
	}

	public Cursor fetchNowPlaying() {
		return db().query(TABLE_NOW_PLAYING, SONG_COLUMNS, null, null, null, null, "rowid DESC");
	}

	/*
	 * Play queue
	 */

	public long addPlaying(int songId, String songName, int artistId, String artistName, int genreId,
			String genre, int albumId, String albumName, int playTime, int status, int position) {
		ContentValues values = songValues(songId, songName, artistId, artistName, genreId, genre,
				albumId, albumName, playTime, status);
		values.put(KEY_POSITION, position);
		return db().insert(TABLE_PLAYING, null, values);
	}

	public boolean deleteAllPlaying() {
		return db().delete(TABLE_PLAYING, null, null) > 0;
	}

	/** The queue entry at this position. */
	public Cursor fetchPlaying(int position) {
		return db().query(TABLE_PLAYING, PLAYING_COLUMNS, KEY_POSITION + "=?", args(position), null, null, "rowid");
	}

	/** The whole queue in play order. */
	public Cursor fetchAllPlaying() {
		return db().query(TABLE_PLAYING, PLAYING_COLUMNS, null, null, null, null, KEY_POSITION + " ASC, rowid ASC");
	}

	/*
	 * Download queue
	 */

	/** Queues a song for download. A song already in the queue is queued again at the end. */
	public long addSongDownload(int songId, String songName, int artistId, String artistName, int genreId,
			String genre, int albumId, String albumName, int playTime, int status, String slfLyricYN,
			int userId, String slfLyricFilePath, String message) {
		ContentValues values = songValues(songId, songName, artistId, artistName, genreId, genre,
				albumId, albumName, playTime, status);
		values.put(KEY_SLF_LYRIC_YN, slfLyricYN);
		values.put(KEY_USER_ID, userId);
		values.put(KEY_SLF_PATH, slfLyricFilePath);
		values.put(KEY_MESSAGE, message);
		SQLiteDatabase d = db();
		d.delete(TABLE_DOWNLOAD, WHERE_SONG_ID, args(songId));
		return d.insert(TABLE_DOWNLOAD, null, values);
	}

	/** Sets a queued song's status: 0 waiting, 2 failed. */
	public boolean updateDownload(int songId, int status) {
		ContentValues values = new ContentValues();
		values.put(KEY_STATUS, status);
		return db().update(TABLE_DOWNLOAD, values, WHERE_SONG_ID, args(songId)) > 0;
	}

	/** Songs still waiting to be downloaded (status 0), in queue order. */
	public Cursor fetchAllSongProgress() {
		return db().query(TABLE_DOWNLOAD, DOWNLOAD_COLUMNS, KEY_STATUS + "=?", args(0), null, null, "rowid");
	}

	/** Every queued song, waiting or failed, in queue order. */
	public Cursor fetchAllSongProgressQue() {
		return db().query(TABLE_DOWNLOAD, DOWNLOAD_COLUMNS, null, null, null, null, "rowid");
	}

	public boolean deleteSongDownload(int songId) {
		return db().delete(TABLE_DOWNLOAD, WHERE_SONG_ID, args(songId)) > 0;
	}

	public boolean deleteSongProggress(int songId) {
		return deleteSongDownload(songId);
	}

	public boolean deleteAllSongDownload() {
		return db().delete(TABLE_DOWNLOAD, null, null) > 0;
	}

	/*
	 * Local playlists
	 */

	public long createPlaylist(String name) {
		ContentValues values = new ContentValues();
		values.put(KEY_PLAYLIST_NAME, name);
		return db().insert(TABLE_PLAYLIST, null, values);
	}

	public boolean updatePlaylist(int playlistId, String name) {
		ContentValues values = new ContentValues();
		values.put(KEY_PLAYLIST_NAME, name);
		return db().update(TABLE_PLAYLIST, values, WHERE_ROWID, args(playlistId)) > 0;
	}

	/** Removes the playlist and its songs. */
	public boolean deletePlaylist(int playlistId) {
		SQLiteDatabase d = db();
		d.delete(TABLE_PLAYLIST_DETAIL, KEY_PLAYLIST_ID + "=?", args(playlistId));
		return d.delete(TABLE_PLAYLIST, WHERE_ROWID, args(playlistId)) > 0;
	}

	/** 0 id, 1 name; oldest first, so the newest playlist is the last row. */
	public Cursor getAllPlaylist() {
		return db().query(TABLE_PLAYLIST, PLAYLIST_COLUMNS, null, null, null, null, KEY_ROWID + " ASC");
	}

	public long addToPlaylist(int playlistId, int songId) {
		ContentValues values = new ContentValues();
		values.put(KEY_PLAYLIST_ID, playlistId);
		values.put(KEY_SONG_ID, songId);
		return db().insert(TABLE_PLAYLIST_DETAIL, null, values);
	}

	/** 0 detail id, 1 playlist id, 2 song id; in the order the songs were added. */
	public Cursor getAllPlaylistDetail(int playlistId) {
		return db().query(TABLE_PLAYLIST_DETAIL, PLAYLIST_DETAIL_COLUMNS, KEY_PLAYLIST_ID + "=?",
				args(playlistId), null, null, KEY_ROWID + " ASC");
	}

	public boolean deletePlaylistSong(int playlistId, int detailId) {
		return db().delete(TABLE_PLAYLIST_DETAIL, KEY_PLAYLIST_ID + "=? AND " + KEY_ROWID + "=?",
				new String[] { String.valueOf(playlistId), String.valueOf(detailId) }) > 0;
	}

	/*
	 * Cached categories
	 */

	public long createCategory(int genreId, String genreName) {
		ContentValues values = new ContentValues();
		values.put(KEY_GENRE_ID, genreId);
		values.put(KEY_GENRE_NAME, genreName);
		return db().insert(TABLE_CATEGORY, null, values);
	}

	public boolean deleteCategory() {
		return db().delete(TABLE_CATEGORY, null, null) > 0;
	}

	/** 0 genre id, 1 name. */
	public Cursor getCategory() {
		return db().query(TABLE_CATEGORY, CATEGORY_COLUMNS, null, null, null, null, "rowid");
	}

	public long createCategoryDetail(int genreId, int parentId, String genreName) {
		ContentValues values = new ContentValues();
		values.put(KEY_GENRE_ID, genreId);
		values.put(KEY_GENRE_NAME, genreName);
		values.put(KEY_PARENT_ID, parentId);
		return db().insert(TABLE_CATEGORY_DETAIL, null, values);
	}

	public boolean deleteCategoryDetail(int parentId) {
		return db().delete(TABLE_CATEGORY_DETAIL, KEY_PARENT_ID + "=?", args(parentId)) > 0;
	}

	/** 0 row id, 1 sub-genre id, 2 name, 3 parent id. */
	public Cursor getCategoryDetail(int parentId) {
		return db().query(TABLE_CATEGORY_DETAIL, CATEGORY_DETAIL_COLUMNS, KEY_PARENT_ID + "=?",
				args(parentId), null, null, KEY_ROWID + " ASC");
	}

	/*
	 * Cached charts
	 */

	public long createTop100(int songId, String songName, String artistName, String albumName, int playTime) {
		return db().insert(TABLE_TOP100, null, chartValues(songId, songName, artistName, albumName, playTime));
	}

	public boolean deleteTop100() {
		return db().delete(TABLE_TOP100, null, null) > 0;
	}

	public Cursor getTop100() {
		return db().query(TABLE_TOP100, CHART_COLUMNS, null, null, null, null, "rowid");
	}

	public long createFavorite(int songId, String songName, String artistName, String albumName, int playTime) {
		return db().insert(TABLE_FAVORITE, null, chartValues(songId, songName, artistName, albumName, playTime));
	}

	public boolean deleteFavorite() {
		return db().delete(TABLE_FAVORITE, null, null) > 0;
	}

	public Cursor getFavorite() {
		return db().query(TABLE_FAVORITE, CHART_COLUMNS, null, null, null, null, "rowid");
	}

	public long createGenre(int songId, String songName, String artistName, String albumName, int genreId, int playTime) {
		return db().insert(TABLE_GENRE, null, genreValues(songId, songName, artistName, albumName, genreId, playTime));
	}

	public boolean deleteGenre(int genreId) {
		return db().delete(TABLE_GENRE, WHERE_GENRE_ID, args(genreId)) > 0;
	}

	/** 0 song id, 1 name, 2 artist, 3 album, 4 genre id, 5 play time. */
	public Cursor getGenre(int genreId) {
		return db().query(TABLE_GENRE, GENRE_COLUMNS, WHERE_GENRE_ID, args(genreId), null, null, "rowid");
	}

	public long createGenreNew(int songId, String songName, String artistName, String albumName, int genreId, int playTime) {
		return db().insert(TABLE_GENRE_NEW, null, genreValues(songId, songName, artistName, albumName, genreId, playTime));
	}

	public boolean deleteGenreNew(int genreId) {
		return db().delete(TABLE_GENRE_NEW, WHERE_GENRE_ID, args(genreId)) > 0;
	}

	/** 0 song id, 1 name, 2 artist, 3 album, 4 genre id, 5 play time. */
	public Cursor getGenreNew(int genreId) {
		return db().query(TABLE_GENRE_NEW, GENRE_COLUMNS, WHERE_GENRE_ID, args(genreId), null, null, "rowid");
	}

	/*
	 * Settings
	 */

	public long createSetting(int id, int songPerPage, int bitRate) {
		ContentValues values = new ContentValues();
		values.put(KEY_ROWID, id);
		values.put(KEY_SONG_PER_PAGE, songPerPage);
		values.put(KEY_BIT_RATE, bitRate);
		return db().insert(TABLE_SETTING, null, values);
	}

	/** 0 songs per page, 1 bit rate. */
	public Cursor getSetting() {
		return db().query(TABLE_SETTING, SETTING_COLUMNS, null, null, null, null, KEY_ROWID + " ASC");
	}

	public boolean updateLimitSetting(int id, int songPerPage) {
		ContentValues values = new ContentValues();
		values.put(KEY_SONG_PER_PAGE, songPerPage);
		return db().update(TABLE_SETTING, values, WHERE_ROWID, args(id)) > 0;
	}

	public boolean updateBitSetting(int id, int bitRate) {
		ContentValues values = new ContentValues();
		values.put(KEY_BIT_RATE, bitRate);
		return db().update(TABLE_SETTING, values, WHERE_ROWID, args(id)) > 0;
	}

	/*
	 * Logged-in user (one row)
	 */

	public long insertUser(int userId, String userName, String password, int drm, int mp3, int stream,
			int status, int autoLogin) {
		return db().insert(TABLE_USER, null,
				userValues(userId, userName, password, drm, mp3, stream, status, autoLogin));
	}

	public boolean updateUser(int oldUserId, int userId, String userName, String password, int drm, int mp3,
			int stream, int status, int autoLogin) {
		return db().update(TABLE_USER, userValues(userId, userName, password, drm, mp3, stream, status, autoLogin),
				KEY_USER_ID + "=?", args(oldUserId)) > 0;
	}

	/** 0 user id, 1 user name, 2 password, 3 drm, 4 mp3, 5 stream, 6 status, 7 auto login. */
	public Cursor getUser() {
		return db().query(TABLE_USER, USER_COLUMNS, null, null, null, null, "rowid");
	}

	/*
	 * Total play time (one row, in progress ticks)
	 */

	public long addTotalPlaytime(int total) {
		ContentValues values = new ContentValues();
		values.put(KEY_TOTAL, total);
		return db().insert(TABLE_TOTAL_TIME, null, values);
	}

	public boolean updateTotalPlaytime(int oldTotal, int newTotal) {
		ContentValues values = new ContentValues();
		values.put(KEY_TOTAL, newTotal);
		return db().update(TABLE_TOTAL_TIME, values, KEY_TOTAL + "=?", args(oldTotal)) > 0;
	}

	public Cursor fetchTotalTime() {
		return db().query(TABLE_TOTAL_TIME, TOTAL_TIME_COLUMNS, null, null, null, null, "rowid");
	}

	/*
	 * Helpers
	 */

	private static String[] args(int value) {
		return new String[] { String.valueOf(value) };
	}

	private static ContentValues songValues(int songId, String songName, int artistId, String artistName,
			int genreId, String genre, int albumId, String albumName, int playTime, int status) {
		ContentValues values = new ContentValues();
		values.put(KEY_SONG_ID, songId);
		values.put(KEY_SONG_NAME, songName);
		values.put(KEY_ARTIST_ID, artistId);
		values.put(KEY_ARTIST_NAME, artistName);
		values.put(KEY_GENRE_ID, genreId);
		values.put(KEY_GENRE, genre == null ? "" : genre);
		values.put(KEY_ALBUM_ID, albumId);
		values.put(KEY_ALBUM_NAME, albumName);
		values.put(KEY_PLAY_TIME, playTime);
		values.put(KEY_STATUS, status);
		values.put(KEY_ADDED, System.currentTimeMillis());
		return values;
	}

	private static ContentValues chartValues(int songId, String songName, String artistName, String albumName,
			int playTime) {
		ContentValues values = new ContentValues();
		values.put(KEY_SONG_ID, songId);
		values.put(KEY_SONG_NAME, songName);
		values.put(KEY_ARTIST_NAME, artistName);
		values.put(KEY_ALBUM_NAME, albumName);
		values.put(KEY_PLAY_TIME, playTime);
		return values;
	}

	private static ContentValues genreValues(int songId, String songName, String artistName, String albumName,
			int genreId, int playTime) {
		ContentValues values = chartValues(songId, songName, artistName, albumName, playTime);
		values.put(KEY_GENRE_ID, genreId);
		return values;
	}

	private static ContentValues userValues(int userId, String userName, String password, int drm, int mp3,
			int stream, int status, int autoLogin) {
		ContentValues values = new ContentValues();
		values.put(KEY_USER_ID, userId);
		values.put(KEY_USER_NAME, userName);
		values.put(KEY_PASSWORD, password);
		values.put(KEY_DRM, drm);
		values.put(KEY_MP3, mp3);
		values.put(KEY_STREAM, stream);
		values.put(KEY_STATUS, status);
		values.put(KEY_AUTO_LOGIN, autoLogin);
		return values;
	}

	/**
	 * The one open helper of the app's database, shared by every TodoDbAdapter and dbFunct. Its
	 * database is never closed, so a cursor stays readable whichever caller is done first.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		private static DatabaseHelper sInstance;
		private static Context sContext;

		private DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		public static synchronized DatabaseHelper get(Context context) {
			Context appContext = context.getApplicationContext();
			if (sInstance == null || sContext != appContext) {
				// A new application object gets its own helper.
				sInstance = new DatabaseHelper(appContext);
				sContext = appContext;
			}
			return sInstance;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			LogWrapper.i(TAG, "Creating database " + DATABASE_NAME);
			for (String sql : CREATE_TABLES) {
				db.execSQL(sql);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Version 1 is the only version so far.
		}
	}
}
