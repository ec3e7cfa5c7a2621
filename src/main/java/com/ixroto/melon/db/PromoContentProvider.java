package com.ixroto.melon.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.lorvidor.db.PromoDBHelper;
import com.lorvidor.db.tables.TablePromo;
import com.lorvidor.util.LogWrapper;

/**
 * Content provider of the promos pushed to the app, over the promo table of PromoDBHelper.
 * Its URIs, columns and MIME types are those of TablePromo: ".../promo" for all promos and
 * ".../promo/#" for one. Every change is announced on the changed URI, so loaders over the
 * promo list reload.
 */
public class PromoContentProvider extends ContentProvider {

	private static final String TAG = PromoContentProvider.class.getSimpleName();

	private static final String AUTHORITY = TablePromo.CONTENT_URI.getAuthority();

	private static final int PROMO = 1;
	private static final int PROMO_ID = 2;

	private static final UriMatcher sUriMatcher;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, TablePromo.PATH_PROMO, PROMO);
		sUriMatcher.addURI(AUTHORITY, TablePromo.PATH_PROMO_ID, PROMO_ID);
	}

	private PromoDBHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new PromoDBHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case PROMO:
			return TablePromo.CONTENT_TYPE;
		case PROMO_ID:
			return TablePromo.CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(TablePromo.TABLE_NAME);
		qb.setProjectionMap(TablePromo.sPromoProjectionMap);

		switch (sUriMatcher.match(uri)) {
		case PROMO:
			break;
		case PROMO_ID:
			selection = DatabaseUtils.concatenateWhere(TablePromo._ID + "=?", selection);
			selectionArgs = idArgs(uri, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		String orderBy = TextUtils.isEmpty(sortOrder) ? TablePromo.DEFAULT_SORT_ORDER : sortOrder;

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (sUriMatcher.match(uri) != PROMO) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = db.insert(TablePromo.TABLE_NAME, null, values);
		if (rowId > 0) {
			Uri promoUri = ContentUris.withAppendedId(TablePromo.CONTENT_URI, rowId);
			LogWrapper.d(TAG, "Inserted " + promoUri);
			getContext().getContentResolver().notifyChange(promoUri, null);
			return promoUri;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		switch (sUriMatcher.match(uri)) {
		case PROMO:
			break;
		case PROMO_ID:
			where = DatabaseUtils.concatenateWhere(TablePromo._ID + "=?", where);
			whereArgs = idArgs(uri, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = db.update(TablePromo.TABLE_NAME, values, where, whereArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		if (sUriMatcher.match(uri) != PROMO_ID) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		where = DatabaseUtils.concatenateWhere(TablePromo._ID + "=?", where);
		whereArgs = idArgs(uri, whereArgs);

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = db.delete(TablePromo.TABLE_NAME, where, whereArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	/**
	 * The arguments for an item URI's "_id=?" put in front of the caller's selection: the promo
	 * id (".../promo/42" gives "42"), then the caller's own arguments.
	 */
	private static String[] idArgs(Uri uri, String[] args) {
		String[] idArg = new String[] { uri.getPathSegments().get(TablePromo.PROMO_ID_PATH_POSITION) };
		return args == null ? idArg : DatabaseUtils.appendSelectionArgs(idArg, args);
	}
}
