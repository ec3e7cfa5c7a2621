package com.lorvidor.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixroto.melon.Melon;
import com.lorvidor.db.tables.TablePromo;
import com.lorvidor.util.LogWrapper;

/**
 * Open helper of the promo database behind PromoContentProvider. The table itself is defined by
 * TablePromo.
 */
public class PromoDBHelper extends SQLiteOpenHelper {

	private static final String TAG = PromoDBHelper.class.getSimpleName();

	private static final String DATABASE_NAME = "promo.db";
	private static final int DATABASE_VERSION = 1;

	private final Context context;

	public PromoDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		TablePromo.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		TablePromo.onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * Keeps only the newest promos, as many as the "max notification list" setting allows, and
	 * deletes the rest.
	 */
	public void trimPromo() {
		SharedPreferences settings = context.getSharedPreferences(Melon.PREFS_NAME, 0);
		int max = settings.getInt(Melon.KEY_MAX_NOTIFICATION_LIST, Melon.DEFAULT_NOTIFICATION_LIST);

		int deleted;
		try {
			SQLiteDatabase db = getWritableDatabase();
			deleted = db.delete(TablePromo.TABLE_NAME,
					TablePromo._ID + " NOT IN (SELECT " + TablePromo._ID + " FROM " + TablePromo.TABLE_NAME
					+ " ORDER BY " + TablePromo.DEFAULT_SORT_ORDER + ", " + TablePromo._ID + " DESC LIMIT ?)",
					new String[] { String.valueOf(max) });
		} finally {
			close();
		}

		LogWrapper.d(TAG, "Trim promo to " + max + ", deleted : " + deleted);
		if (deleted > 0) {
			context.getContentResolver().notifyChange(TablePromo.CONTENT_URI, null);
		}
	}
}
