/*
 * Defines the promo SQLite table's schema and the content-URI contract a content provider uses to
 * expose it: column names, an identity projection map, MIME types, URIs, and create and upgrade
 * routines for a database helper. onCreate runs the CREATE TABLE statement. onUpgrade drops the
 * table and rebuilds it through onCreate, so every upgrade discards all stored rows. Everything is
 * static, and the private constructor keeps the class from being instantiated.
 */
package com.lorvidor.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.lorvidor.util.LogWrapper;

import java.util.HashMap;

public final class TablePromo implements BaseColumns
{
	private static final String SCHEME = "content://";

	public static final String PATH_PROMO = "promo";
	/**
	 * In UriMatcher patterns, "#" matches one numeric segment, and the id is the second path
	 * segment, hence PROMO_ID_PATH_POSITION is 1. For example, .../promo/42 gives
	 * getPathSegments().get(1) equal to "42".
	 */
	public static final String PATH_PROMO_ID = "promo/#";
	public static final int PROMO_ID_PATH_POSITION = 1;
	
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.ixroto.melon.promo";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.ixroto.melon.promo";
	
	public static final Uri CONTENT_URI = Uri.parse(SCHEME + "com.ixroto.melon.db.PromoContentProvider" + "/" + PATH_PROMO);
	/**
	 * The trailing slash lets a caller append a row id to get .../promo/<id>, which matches
	 * CONTENT_ID_URI_PATTERN.
	 */
	public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + "com.ixroto.melon.db.PromoContentProvider" + "/" + PATH_PROMO + "/");
    public static final Uri CONTENT_ID_URI_PATTERN = Uri.parse(SCHEME + "com.ixroto.melon.db.PromoContentProvider" + "/" + PATH_PROMO_ID);
	
	public static final String TABLE_NAME = "promo";
	
	public static final String COLUMN_NAME_TITLE = "title";	
	public static final String COLUMN_NAME_SUBJECT = "subject";
	public static final String COLUMN_NAME_DESC = "desc";	
	public static final String COLUMN_NAME_DESC_URL = "desc_url";	
	public static final String COLUMN_NAME_DESC_LOADED_FLAG = "desc_loaded";
	public static final String COLUMN_NAME_IMG_URL = "img_url";
	public static final String COLUMN_NAME_READ_FLAG = "read_flag";
	public static final String COLUMN_NAME_INSERT_DATE = "inserted";
	public static final String COLUMN_NAME_MODIFY_DATE = "modified";
	
	/**
	 * The inserted column holds a seconds timestamp, so this ordering returns the newest rows
	 * first.
	 */
	public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_INSERT_DATE + " DESC";

	// Create the constructor private so that it can't be constructed
	private TablePromo()
	{
	}

	/**
     * This array contains a list of all the COLUMN_NAMEs in the table.
     */
    public static final String[] ALL_COLUMNS = new String[] {     
    	_ID,
    	COLUMN_NAME_TITLE,
    	COLUMN_NAME_SUBJECT,
    	COLUMN_NAME_DESC,
    	COLUMN_NAME_DESC_URL,  
    	COLUMN_NAME_DESC_LOADED_FLAG,
    	COLUMN_NAME_IMG_URL,
    	COLUMN_NAME_READ_FLAG,
    	COLUMN_NAME_INSERT_DATE,
    	COLUMN_NAME_MODIFY_DATE
    };
    
    // The HashMap of Column name to the appropriate column name
	public static final HashMap<String, String> sPromoProjectionMap;
	/**
	 * Each name maps to itself, so a SQLiteQueryBuilder given this map passes these columns
	 * through under their own names.
	 */
	static
    {
		// Create the projection map HashMap
		sPromoProjectionMap = new HashMap<String, String>();
		
		sPromoProjectionMap.put(TablePromo._ID, TablePromo._ID);
		sPromoProjectionMap.put(TablePromo.COLUMN_NAME_TITLE, TablePromo.COLUMN_NAME_TITLE);
		sPromoProjectionMap.put(TablePromo.COLUMN_NAME_SUBJECT, TablePromo.COLUMN_NAME_SUBJECT);
		sPromoProjectionMap.put(TablePromo.COLUMN_NAME_DESC, TablePromo.COLUMN_NAME_DESC);
		sPromoProjectionMap.put(TablePromo.COLUMN_NAME_DESC_URL, TablePromo.COLUMN_NAME_DESC_URL);
		sPromoProjectionMap.put(TablePromo.COLUMN_NAME_DESC_LOADED_FLAG, TablePromo.COLUMN_NAME_DESC_LOADED_FLAG);
		sPromoProjectionMap.put(TablePromo.COLUMN_NAME_IMG_URL, TablePromo.COLUMN_NAME_IMG_URL);
		sPromoProjectionMap.put(TablePromo.COLUMN_NAME_READ_FLAG, TablePromo.COLUMN_NAME_READ_FLAG);
		sPromoProjectionMap.put(TablePromo.COLUMN_NAME_INSERT_DATE, TablePromo.COLUMN_NAME_INSERT_DATE);
		sPromoProjectionMap.put(TablePromo.COLUMN_NAME_MODIFY_DATE, TablePromo.COLUMN_NAME_MODIFY_DATE);
    }
	
	// Database create statement
	private static final String CREATE_TABLE =
		"CREATE TABLE " + TABLE_NAME + " ("
		+ _ID + " INTEGER PRIMARY KEY,"			
		+ COLUMN_NAME_TITLE + " TEXT NOT NULL DEFAULT 'n/a',"
		+ COLUMN_NAME_SUBJECT + " TEXT NULL,"		
		+ COLUMN_NAME_DESC + " TEXT NOT NULL DEFAULT 'n/a',"
		+ COLUMN_NAME_DESC_URL + " TEXT NULL,"	
		+ COLUMN_NAME_DESC_LOADED_FLAG + " INTEGER DEFAULT 0,"
		+ COLUMN_NAME_IMG_URL + " TEXT NULL,"
		+ COLUMN_NAME_READ_FLAG + " INTEGER DEFAULT 0,"
		+ COLUMN_NAME_INSERT_DATE + " INTEGER DEFAULT (strftime('%s', 'now')),"
		+ COLUMN_NAME_MODIFY_DATE + " INTEGER DEFAULT (strftime('%s', 'now'))"
		+ ");";

	public static void onCreate(SQLiteDatabase database)
	{
		LogWrapper.i(TablePromo.class.getSimpleName(), "onCreate");
		// Title and desc fall back to the placeholder text when an insert omits them, and both
		// flags default to 0. Both date columns default to the current Unix time in seconds
		// through SQLite's strftime('%s', 'now'). The schema sets modified only at insert, so
		// updates must write it themselves.
		database.execSQL(CREATE_TABLE);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Logs that the database is being upgraded
		LogWrapper.w(TablePromo.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing when the table is absent. The drop-then-recreate
		// runs whatever the old and new versions are.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
