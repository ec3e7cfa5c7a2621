package com.ixroto.melon;

import static com.ixroto.melon.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.lorvidor.http.DownloadHistory;
import com.lorvidor.http.DownloadQue;
import com.lorvidor.http.MainSwitch;
import com.lorvidor.http.MyPage;
import com.lorvidor.http.MySong;
import com.lorvidor.http.RealTime;

import stub.backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/** The app's download folder (the device's external storage is new for each test). */
	private File dir;

	@Before
	public void setUp() {
		backend();
		dir = new File(Environment.getExternalStorageDirectory(), "download/ixroto");
	}

	/** Opens the daily chart from home, checks the songs at the given rows and presses Download. */
	private static RealTime checkAndDownload(MainSwitch home, int... positions) {
		RealTime chart = chart(home, positions);
		chart.findViewById(R.id.btn_download).performClick();
		return chart;
	}

	/** The song ids in the download queue, or in the library. */
	private static List<Integer> rows(boolean queue) {
		return ids(db -> queue ? db.fetchAllSongProgressQue() : db.fetchAllSong());
	}

	/**
	 * Runs the main looper one task at a time until the condition holds, so that a state the next
	 * task would end is seen.
	 */
	private static void stepUntil(Callable<Boolean> condition) throws Exception {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			if (!main.isIdle()) {
				main.runOneTask();
			} else {
				Thread.sleep(5);
			}
		}
	}

	@Test
	public void paidDownloadEndToEnd() throws Exception {
		StubServer.setUserPaid(USER, true);
		MainSwitch home = login(USER, PASSWORD);
		RealTime chart = checkAndDownload(home, 0);
		Dialog box = ShadowDialog.getLatestDialog();
		assertTrue(box.isShowing());
		box.findViewById(R.id.mp3).performClick();
		box.findViewById(R.id.OK).performClick();

		// the status bar tells of the download and opens the queue (the notification ends with the download)
		final NotificationManager nm = (NotificationManager) chart.getSystemService(Context.NOTIFICATION_SERVICE);
		stepUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).getNotification(285) != null;
			}
		});
		Notification n = shadowOf(nm).getNotification(285);
		assertEquals("waiting request for Jalan Pulang", shadowOf(n).getContentText().toString());
		assertEquals(DownloadQue.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// the queue opens; the song arrives whole, with its SLF lyric, and moves to My songs
		next(chart, DownloadQue.class);
		final File song = new File(dir, "100901-Jalan Pulang.mp3");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(false).contains(100901) && rows(true).isEmpty();
			}
		});
		// the first purchase after reset got download id 70001; the server's Content-Length for it
		HttpURLConnection c = (HttpURLConnection) new URL(
				"http://ri.musicstore.example:8200/drm/ri/downloadProc.jsp?downId=70001&userId=1001&songId=100901")
				.openConnection();
		assertEquals(c.getContentLengthLong(), song.length());
		c.disconnect();
		assertTrue(new File(dir, "lyrics/100901-Jalan Pulang.SLF").length() > 0);
		assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("download", 0).getInt("status", -1));

		home.findViewById(R.id.menu_mysong).performClick();
		MySong mySong = next(home, MySong.class);
		assertEquals(List.of("Jalan Pulang"), names(list(mySong)));

		// history: nothing under DRM, the song under MP3
		home.findViewById(R.id.menu_mypage).performClick();
		MyPage myPage = next(home, MyPage.class);
		AdapterView<?> grid = (AdapterView<?>) myPage.findViewById(R.id.GridView01);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		DownloadHistory history = next(myPage, DownloadHistory.class);
		alertWith(history.getString(R.string.data_not_found));
		((Spinner) history.findViewById(R.id.historyType)).setSelection(1);
		history.findViewById(R.id.historyButton).performClick();
		waitUntil(() -> names(list(history)).contains("Jalan Pulang"));
	}

	@Test
	public void unpaidPurchaseRefused() {
		// the service that enabled the formats at login has ended by the time of the purchase
		StubServer.setUserPaid(USER, true);
		MainSwitch home = login(USER, PASSWORD);
		StubServer.setUserPaid(USER, false);
		RealTime chart = checkAndDownload(home, 0);
		Dialog box = ShadowDialog.getLatestDialog();
		box.findViewById(R.id.dcf).performClick();
		box.findViewById(R.id.OK).performClick();
		final String limitOver = chart.getString(R.string.download_limit_over);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return limitOver.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(shadowOf(chart).getNextStartedActivity());
		assertTrue(rows(true).isEmpty());
		assertTrue(rows(false).isEmpty());
		assertFalse(dir.exists() && dir.list().length > 0);
	}

	@Test
	public void queueDelete() throws Exception {
		StubServer.setUserPaid(USER, true);
		MainSwitch home = login(USER, PASSWORD);
		RealTime chart = checkAndDownload(home, 0, 1, 7); // Senja di Kota (row 7) has no lyric
		Dialog box = ShadowDialog.getLatestDialog();
		box.findViewById(R.id.mp3).performClick();
		box.findViewById(R.id.OK).performClick();
		// all three are bought (no lyric is no bar); the first downloads, the next one would start a
		// second after it (the clock stands still)
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(false).size() == 1 && rows(true).size() == 2
						&& RuntimeEnvironment.getApplication().getSharedPreferences("download", 0).getInt("status", 1) == 0;
			}
		});
		List<Integer> queued = rows(true);
		List<Integer> bought = new ArrayList<Integer>(queued);
		bought.addAll(rows(false));
		assertTrue(bought.containsAll(List.of(100901, 100201, 100202)));
		DownloadQue que = next(chart, DownloadQue.class);
		ListView lv = list(que);
		assertEquals(2, names(lv).size());
		lv.getChildAt(1).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(((MenuItem) menu.getListView().getAdapter().getItem(0)).isEnabled()); // re-download
		assertTrue(((MenuItem) menu.getListView().getAdapter().getItem(1)).isEnabled()); // delete
		shadowOf(menu).clickOnItem(1);
		assertEquals(List.of(queued.get(0)), rows(true));
		assertEquals(1, names(lv).size());
		// the rest of the queue goes on; the deleted song never arrives
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(true).isEmpty();
			}
		});
		assertEquals(2, rows(false).size());
		assertFalse(rows(false).contains(queued.get(1)));
		String[] files = dir.list();
		assertEquals(3, files.length); // two songs and the lyrics folder
		for (String f : files) {
			assertFalse(f, f.startsWith(queued.get(1) + "-"));
		}
	}
}
