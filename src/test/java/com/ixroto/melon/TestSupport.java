package com.ixroto.melon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.http.Login;
import com.lorvidor.http.MainSwitch;
import com.lorvidor.http.MySong;
import com.lorvidor.http.RealTime;
import com.lorvidor.http.SongDetail;
import com.lorvidor.http.SongDetailDummy;
import com.lorvidor.http.Splash;
import com.lorvidor.network.result.DataList;
import com.lorvidor.util.FilenameFilterManager;

import stub.backend.StubServer;

/** Drives the app as a user does: the stand-in backend, screens, waits on the app's own background work. */
public final class TestSupport {

	public static final String USER = "andi@example.com";
	public static final String PASSWORD = "andi1234";

	private TestSupport() {
	}

	/** Starts the stand-in backend with the catalogue's state (unpaid users). */
	public static void backend() {
		StubServer.start();
		StubServer.reset();
	}

	/** Runs the main looper and background work until the condition holds (10 s at most). */
	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				ShadowLooper.idleMainLooper();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Idles the app for a while, for background work that leaves no sign to wait on. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		ShadowLooper.idleMainLooper();
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the activity that {@code from} starts next, checks its class and launches it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(final Activity from, Class<T> cls) {
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertNotNull(started[0].getComponent());
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return (T) launch((Class<T>) cls, started[0]);
	}

	/** Waits for a showing dialog of the given class. */
	@SuppressWarnings("unchecked")
	public static <T extends Dialog> T dialog(final Class<T> cls) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return cls.isInstance(d) && d.isShowing();
			}
		});
		return (T) ShadowDialog.getLatestDialog();
	}

	/** Starts the app from its launcher and waits for the login dialog. */
	public static Login startToLogin(Splash[] splash) {
		splash[0] = launch(Splash.class, new Intent());
		return dialog(Login.class);
	}

	/** Types the user and password into the login dialog and taps Login. */
	public static void enter(Login login, String user, String password) {
		((TextView) login.findViewById(R.id.username)).setText(user);
		((TextView) login.findViewById(R.id.passwd_input)).setText(password);
		login.findViewById(R.id.masuk).performClick();
	}

	/** Starts the app, logs in as the given user and returns the home screen. */
	public static MainSwitch login(String user, String password) {
		Splash[] splash = new Splash[1];
		enter(startToLogin(splash), user, password);
		return next(splash[0], MainSwitch.class);
	}

	/** The home screen as a guest reaches it (Splash offline, Login's back, Logout): {logClose:1}. */
	public static MainSwitch guestHome() {
		return launch(MainSwitch.class, new Intent().putExtra("logClose", 1));
	}

	/** The intent the tab bar opens a tab with, for a guest. */
	public static Intent guestTab() {
		return new Intent().putExtra("userId", 0).putExtra("logStatus", 0).putExtra("logClose", 1);
	}

	/** The texts of the shown TextViews (buttons included) under a view. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Taps a list row as the user does (the row's view is made by the list's adapter). */
	public static void clickRow(ListView lv, int position) {
		ListAdapter a = lv.getAdapter();
		lv.performItemClick(a.getView(position, null, lv), position, a.getItemId(position));
	}

	/** Picks a context menu item on a list row (the long-press menu the activity registered). */
	public static boolean contextItem(Activity a, ListView lv, final int position, int itemId) {
		ListAdapter ad = lv.getAdapter();
		final AdapterContextMenuInfo info = new AdapterContextMenuInfo(
				ad.getView(position, null, lv), position, ad.getItemId(position));
		return a.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	/** Stores a song as a finished download does: its file in the download folder, its row and its file type. */
	public static File storeSong(int songId, String name, int artistId, String artist, int albumId, String album,
			int genreId, String ext) throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		File dir = new File(Environment.getExternalStorageDirectory(), "download/ixroto");
		dir.mkdirs();
		File f = new File(dir, FilenameFilterManager.getCleanFileName(songId + "-" + name + ext, false));
		Files.write(f.toPath(), new byte[] { 'I', 'D', '3' });
		TodoDbAdapter db = new TodoDbAdapter(app).open();
		db.addSong(songId, name, artistId, artist, genreId, "", albumId, album, 200, 1, "N", 1001);
		db.close();
		new dbFunct(app).insertType(Integer.toString(songId), ext);
		return f;
	}

	/** Waits for a shown message box (not a progress dialog) and returns its message. */
	public static String alertMessage() {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && !(d instanceof ProgressDialog);
			}
		});
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Waits for a showing alert with this message and returns it. */
	public static AlertDialog alertWith(final String message) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && shadowOf(d).getMessage() != null
						&& message.equals(shadowOf(d).getMessage().toString());
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits for the "add to playlist" picker: an alert whose view is the list of my playlists. */
	public static AlertDialog picker() {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && shadowOf(d).getView() instanceof ListView;
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The song list of a list screen. */
	public static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listSong);
	}

	/** The names a list shows: each row's playlist, song, or genre (artist, album) name; footer rows left out. */
	public static List<String> names(ListView lv) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object o = a.getItem(i);
			if (o instanceof DataList) {
				DataList d = (DataList) o;
				out.add(d.getPlaylistName() != null ? d.getPlaylistName()
						: d.getSongName() != null ? d.getSongName() : d.getGenreName());
			}
		}
		return out;
	}

	/** Waits for a list screen to show rows and returns their names. */
	public static List<String> waitForRows(final Activity a) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !names(list(a)).isEmpty();
			}
		});
		return names(list(a));
	}

	/** Waits for a list screen to show exactly these rows. */
	public static void waitForRows(final Activity a, final String... expected) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return names(list(a)).equals(Arrays.asList(expected));
			}
		});
	}

	/** From home: opens the daily chart and checks the songs at the given rows. */
	public static RealTime chart(MainSwitch home, int... checked) {
		home.findViewById(R.id.menu_fav).performClick();
		RealTime chart = next(home, RealTime.class);
		waitForRows(chart);
		for (int i : checked) {
			clickRow(list(chart), i);
		}
		return chart;
	}

	/** From home: My songs, a tap on the first song; returns the player (SongDetailDummy hands over to SongDetail). */
	public static SongDetail playFirstOfMySongs(MainSwitch home) {
		home.findViewById(R.id.menu_mysong).performClick();
		MySong mySong = next(home, MySong.class);
		clickRow(list(mySong), 0);
		return next(next(mySong, SongDetailDummy.class), SongDetail.class);
	}

	/** The first column (the song id) of each row a query of the app's database gives. */
	public static List<Integer> ids(Function<TodoDbAdapter, Cursor> query) {
		TodoDbAdapter db = new TodoDbAdapter(RuntimeEnvironment.getApplication()).open();
		Cursor c = query.apply(db);
		List<Integer> out = new ArrayList<Integer>();
		while (c.moveToNext()) {
			out.add(c.getInt(0));
		}
		c.close();
		db.close();
		return out;
	}
}
