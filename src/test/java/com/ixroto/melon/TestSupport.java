package com.ixroto.melon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.lorvidor.http.Login;
import com.lorvidor.http.MainSwitch;
import com.lorvidor.http.Splash;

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

	/** Starts the app, logs in as the given user and returns the home screen. */
	public static MainSwitch login(String user, String password) {
		Splash[] splash = new Splash[1];
		Login login = startToLogin(splash);
		((TextView) login.findViewById(R.id.username)).setText(user);
		((TextView) login.findViewById(R.id.passwd_input)).setText(password);
		login.findViewById(R.id.masuk).performClick();
		return next(splash[0], MainSwitch.class);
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
	public static void clickRow(android.widget.ListView lv, int position) {
		android.widget.ListAdapter a = lv.getAdapter();
		lv.performItemClick(a.getView(position, null, lv), position, a.getItemId(position));
	}

	/** Picks a context menu item on a list row (the long-press menu the activity registered). */
	public static boolean contextItem(Activity a, android.widget.ListView lv, final int position, int itemId) {
		android.widget.ListAdapter ad = lv.getAdapter();
		final android.widget.AdapterView.AdapterContextMenuInfo info = new android.widget.AdapterView.AdapterContextMenuInfo(
				ad.getView(position, null, lv), position, ad.getItemId(position));
		return a.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(itemId) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	/** Stores a song as a finished download does: its file in the download folder, its row and its file type. */
	public static java.io.File storeSong(int songId, String name, int artistId, String artist, int albumId, String album,
			int genreId, String ext) throws java.io.IOException {
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "download/ixroto");
		dir.mkdirs();
		java.io.File f = new java.io.File(dir, songId + "-" + name + ext);
		java.nio.file.Files.write(f.toPath(), new byte[] { 'I', 'D', '3' });
		com.lorvidor.db.TodoDbAdapter db = new com.lorvidor.db.TodoDbAdapter(app).open();
		db.addSong(songId, name, artistId, artist, genreId, "", albumId, album, 200, 1, "N", 1001);
		db.close();
		new com.lorvidor.fermyth.db.dbFunct(app).insertType(Integer.toString(songId), ext);
		return f;
	}

	/** Waits for a shown message box (not a progress dialog) and returns its message. */
	public static String alertMessage() {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog);
			}
		});
		return String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Waits for a showing alert with this message and returns it. */
	public static android.app.AlertDialog alertWith(final String message) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && shadowOf(d).getMessage() != null
						&& message.equals(shadowOf(d).getMessage().toString());
			}
		});
		return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
	}
}
