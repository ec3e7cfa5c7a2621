package com.ixroto.melon;

import static com.ixroto.melon.TestSupport.*;
import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.db.tables.TablePromo;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.http.Splash;

/** What the app keeps in SQLite across starts: settings, promos, song file types. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private Context app;

	@Before
	public void setUp() {
		backend();
		app = RuntimeEnvironment.getApplication();
	}

	/** Starts Splash (its onCreate does the start-up work) and stops it before its timer ends. */
	private static void startAndLeave() {
		Robolectric.buildActivity(Splash.class, new Intent()).setup().pause().stop().destroy();
	}

	@Test
	public void settingsRowIsCreatedOnceAndKept() {
		startAndLeave();
		TodoDbAdapter db = new TodoDbAdapter(app).open();
		db.updateLimitSetting(1, 50); // as Setting stores a new page size
		db.close();
		startAndLeave();

		db = new TodoDbAdapter(app).open();
		Cursor c = db.getSetting();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(50, c.getInt(0));
		assertEquals(128, c.getInt(1));
		c.close();
		db.close();
	}

	@Test
	public void startTrimsPromosToTheChosenMaximum() {
		app.getSharedPreferences(Melon.PREFS_NAME, 0).edit().putInt("NotificationMaxList", 10).commit();
		for (int id = 1; id <= 30; id++) {
			// As IxroToGCMIntentService stores each pushed promo.
			ContentValues values = new ContentValues();
			values.put("_id", id);
			values.put("title", "Promo " + id);
			values.put("desc", "Isi " + id);
			app.getContentResolver().insert(TablePromo.CONTENT_URI, values);
		}
		startAndLeave();

		Cursor c = app.getContentResolver().query(TablePromo.CONTENT_URI, new String[] { TablePromo._ID },
				null, null, TablePromo._ID + " ASC");
		assertEquals(10, c.getCount());
		c.moveToFirst();
		assertEquals(21, c.getInt(0));
		c.close();
	}

	@Test
	public void fileTypeIsKeptPerSong() {
		dbFunct types = new dbFunct(app);
		types.insertType("100101", ".mp3");
		types.insertType("100102", ".dcf");
		assertEquals(".mp3", types.getContentType("100101"));
		assertEquals(".dcf", types.getContentType("100102"));
		assertEquals(".dcf", types.getContentType("100103")); // never recorded: the default download

		types.insertType("100101", ".dcf"); // bought again as DRM
		assertEquals(".dcf", types.getContentType("100101"));
		types.insertType("100102", ".mp3");
		types.deleteType("100102"); // deleted from the library
		assertEquals(".dcf", types.getContentType("100102"));
	}
}
