package com.lorvidor.fermyth.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.util.LogWrapper;

/**
 * Small look-ups over the app's database (the one TodoDbAdapter uses): the file type each
 * downloaded song was stored with, genre names from the cached categories, and the download
 * formats the logged-in user may choose.
 */
public class dbFunct {

	private static final String TAG = dbFunct.class.getSimpleName();

	private static final String TYPE_DCF = ".dcf";
	private static final String TYPE_MP3 = ".mp3";

	private final Context context;

	public dbFunct(Context context) {
		this.context = context;
	}

	/**
	 * The extension the song's file was stored with, ".dcf" or ".mp3". A song with no record
	 * gives ".dcf", the default download format.
	 */
	public String getContentType(String songId) {
		String type = firstString(db().query(TodoDbAdapter.TABLE_CONTENT_TYPE,
				new String[] { TodoDbAdapter.KEY_CONTENT_TYPE }, TodoDbAdapter.KEY_SONG_ID + "=?",
				new String[] { songId }, null, null, null));
		return TYPE_MP3.equalsIgnoreCase(type) ? TYPE_MP3 : TYPE_DCF;
	}

	/** Records the extension (".dcf" or ".mp3") a song is stored with, replacing any earlier one. */
	public void insertType(String songId, String type) {
		ContentValues values = new ContentValues();
		values.put(TodoDbAdapter.KEY_SONG_ID, songId);
		values.put(TodoDbAdapter.KEY_CONTENT_TYPE, type);
		db().insertWithOnConflict(TodoDbAdapter.TABLE_CONTENT_TYPE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteType(String songId) {
		db().delete(TodoDbAdapter.TABLE_CONTENT_TYPE, TodoDbAdapter.KEY_SONG_ID + "=?", new String[] { songId });
	}

	/**
	 * The name of a genre: a category id is looked up among the cached categories, then among the
	 * cached sub-genres. An id found in neither gives "".
	 */
	public String getGenre(String genreId) {
		SQLiteDatabase db = db();
		String[] args = new String[] { genreId };
		String name = firstString(db.query(TodoDbAdapter.TABLE_CATEGORY, new String[] { TodoDbAdapter.KEY_GENRE_NAME },
				TodoDbAdapter.KEY_GENRE_ID + "=?", args, null, null, null, "1"));
		if (name == null) {
			name = firstString(db.query(TodoDbAdapter.TABLE_CATEGORY_DETAIL,
					new String[] { TodoDbAdapter.KEY_GENRE_NAME }, TodoDbAdapter.KEY_GENRE_ID + "=?", args,
					null, null, null, "1"));
		}
		if (name == null) {
			LogWrapper.d(TAG, "No genre name for " + genreId);
			name = "";
		}
		return name;
	}

	/**
	 * The download formats the user may take, from the user row: {drm, mp3}, each 1 (allowed) or
	 * 0. A user with no row gets {0, 0}.
	 */
	public int[] checkDrmType(int userId) {
		int[] result = { 0, 0 };
		Cursor cursor = db().query(TodoDbAdapter.TABLE_USER,
				new String[] { TodoDbAdapter.KEY_DRM, TodoDbAdapter.KEY_MP3 }, TodoDbAdapter.KEY_USER_ID + "=?",
				new String[] { String.valueOf(userId) }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				result[0] = cursor.getInt(0);
				result[1] = cursor.getInt(1);
			}
		} finally {
			cursor.close();
		}
		LogWrapper.d(TAG, "User " + userId + " drm : " + result[0] + ", mp3 : " + result[1]);
		return result;
	}

	private SQLiteDatabase db() {
		return TodoDbAdapter.DatabaseHelper.get(context).getWritableDatabase();
	}

	private static String firstString(Cursor cursor) {
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
