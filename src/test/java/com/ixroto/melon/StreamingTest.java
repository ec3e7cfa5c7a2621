package com.ixroto.melon;

import static com.ixroto.melon.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.http.MainSwitch;
import com.lorvidor.http.RealTime;
import com.lorvidor.http.SongDetail;
import com.lorvidor.http.StreamingDummy;

import stub.backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StreamingTest {

	/** Length the device's player reports for every source (the host's part: Robolectric plays no bytes). */
	private static final int DURATION_MS = 221000;

	@Before
	public void setUp() {
		backend();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new MediaInfo(DURATION_MS, 0));
	}

	/** Checks the chart's first song (100901 "Jalan Pulang") and presses Play; returns the player once it plays. */
	private static SongDetail streamFirstChartSong() {
		RealTime chart = chart(login(USER, PASSWORD), 0);
		chart.findViewById(R.id.btn_play2).performClick();
		StreamingDummy dummy = next(chart, StreamingDummy.class);
		SongDetail player = next(dummy, SongDetail.class);
		waitPlaying();
		return player;
	}

	private static void waitPlaying() {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(SongDetail.getInstance()).getState() == State.STARTED;
			}
		});
	}

	/** Plays on for the given time on the device's clock. */
	private static void play(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void streamSongWithLyrics() {
		final SongDetail player = streamFirstChartSong();
		String session = player.getIntent().getStringExtra("sessionId");
		assertFalse("0".equals(session));
		assertEquals(DataSource.toDataSource("http://dn.streaming.example:8100/drm/download/streaming_android.jsp?sessionId="
				+ session + "&mimeType=audio%2Fmp4"), shadowOf(SongDetail.getInstance()).getDataSource());
		assertEquals("Jalan Pulang", ((TextView) player.findViewById(R.id.song)).getText().toString());
		assertEquals("3:41", ((TextView) player.findViewById(R.id.playtime)).getText().toString());
		assertEquals(DURATION_MS, ((SeekBar) player.findViewById(R.id.SeekBar01)).getMax());
		assertFalse(((ToggleButton) player.findViewById(R.id.playpause)).isChecked());
		final File cover = new File(Environment.getExternalStorageDirectory(), "download/ixroto/album/509.png");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return cover.length() > 0;
			}
		});

		play(1200);
		final TextView lyric = (TextView) player.findViewById(R.id.lyric);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Jalan pulang masih panjang".equals(lyric.getText().toString());
			}
		});
		assertEquals("Lampu kota mulai menyala", ((TextView) player.findViewById(R.id.lyric2)).getText().toString());
		assertEquals("00:01", ((TextView) player.findViewById(R.id.currenttime)).getText().toString());

		ToggleButton playPause = (ToggleButton) player.findViewById(R.id.playpause);
		playPause.performClick();
		assertEquals(State.PAUSED, shadowOf(SongDetail.getInstance()).getState());
		assertTrue(playPause.isChecked());
		playPause.performClick();
		assertEquals(State.STARTED, shadowOf(SongDetail.getInstance()).getState());
		assertFalse(playPause.isChecked());

		// home, then the Playing tab: back to the player, the song still playing
		player.findViewById(R.id.tab_home_melon).performClick();
		MainSwitch home = next(player, MainSwitch.class);
		home.findViewById(R.id.tab_playing_melon).performClick();
		SongDetail again = next(home, SongDetail.class);
		assertEquals("Jalan Pulang", ((TextView) again.findViewById(R.id.song)).getText().toString());
		final TextView lyricAgain = (TextView) again.findViewById(R.id.lyric);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Jalan pulang masih panjang".equals(lyricAgain.getText().toString());
			}
		});
		assertEquals(State.STARTED, shadowOf(SongDetail.getInstance()).getState());
	}

	@Test
	public void unpaidPreviewCutAtSixtySeconds() {
		// two songs checked: the first one's preview ends into the second, the last one's stops the player
		RealTime chart = chart(login(USER, PASSWORD), 0, 1);
		chart.findViewById(R.id.btn_play2).performClick();
		SongDetail first = next(next(chart, StreamingDummy.class), SongDetail.class);
		waitPlaying();
		assertEquals("N", first.getIntent().getStringExtra("fullTrack"));
		play(58000);
		assertEquals(State.STARTED, shadowOf(SongDetail.getInstance()).getState());
		play(4000);
		SongDetail second = next(next(first, StreamingDummy.class), SongDetail.class);
		waitPlaying();
		assertEquals("Langit Jingga", ((TextView) second.findViewById(R.id.song)).getText().toString());

		play(62000);
		assertEquals(State.PAUSED, shadowOf(SongDetail.getInstance()).getState());
		assertEquals(0, SongDetail.getInstance().getCurrentPosition());
		assertTrue(((ToggleButton) second.findViewById(R.id.playpause)).isChecked());
		assertEquals("00:00", ((TextView) second.findViewById(R.id.currenttime)).getText().toString());
		// each cut is reported for its own session
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return StubServer.streamingNotifies().size() == 2;
			}
		});
		String[] sessions = { first.getIntent().getStringExtra("sessionId"), second.getIntent().getStringExtra("sessionId") };
		assertNotEquals(sessions[0], sessions[1]);
		for (int i = 0; i < 2; i++) {
			Map<String, String> sent = StubServer.streamingNotifies().get(i);
			assertEquals(sessions[i], sent.get("sessionId"));
			int cutAt = Integer.parseInt(sent.get("position"));
			assertTrue(sent.get("position"), cutAt >= 60000 && cutAt < 62000);
			assertEquals(String.valueOf(DURATION_MS), sent.get("duration"));
		}
	}

	@Test
	public void noSessionShowsErrorAndGoesHome() {
		RealTime chart = chart(login(USER, PASSWORD), 0);
		StubServer.stop();
		try {
			chart.findViewById(R.id.btn_play2).performClick();
			StreamingDummy dummy = next(chart, StreamingDummy.class);
			MainSwitch home = next(dummy, MainSwitch.class);
			assertEquals(1, home.getIntent().getIntExtra("logClose", 0));
			assertEquals(dummy.getString(R.string.streaming_error), ShadowToast.getTextOfLatestToast());
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void backBeforeTheSessionOpensNoScreen() {
		RealTime chart = chart(login(USER, PASSWORD), 0);
		PausedExecutorService network = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(network);
		chart.findViewById(R.id.btn_play2).performClick();
		StreamingDummy dummy = next(chart, StreamingDummy.class);
		dummy.onBackPressed();
		network.runAll();
		settle(500);
		assertNull(shadowOf(dummy).getNextStartedActivity());
	}

	@Test
	public void paidUserStreamsFullTrackUntilSleepTimer() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new MediaInfo(600000, 0));
		StubServer.setUserPaid(USER, true);
		SongDetail first = streamFirstChartSong();
		assertEquals("Y", first.getIntent().getStringExtra("fullTrack"));
		// home, then the Playing tab: the newer player screen's timer is the only one
		first.findViewById(R.id.tab_home_melon).performClick();
		MainSwitch home = next(first, MainSwitch.class);
		home.findViewById(R.id.tab_playing_melon).performClick();
		SongDetail player = next(home, SongDetail.class);
		Dialog buffering = ShadowDialog.getLatestDialog();
		waitUntil(() -> !buffering.isShowing());
		shadowOf(player).clickMenuItem(R.id.menu_sleep);
		Dialog sleep = ShadowDialog.getLatestDialog();
		((Spinner) sleep.findViewById(R.id.menitsleep)).setSelection(1); // 0 h 5 min
		sleep.findViewById(R.id.sleepOk).performClick();
		play(240000); // well past the preview's 60 s
		assertEquals(State.STARTED, shadowOf(SongDetail.getInstance()).getState());
		assertEquals(View.VISIBLE, player.findViewById(R.id.iconsleep).getVisibility());
		play(120000);
		assertEquals(State.PAUSED, shadowOf(SongDetail.getInstance()).getState());
		assertEquals(0, SongDetail.getInstance().getCurrentPosition());
		assertTrue(((ToggleButton) player.findViewById(R.id.playpause)).isChecked());
		assertEquals(0, player.getSharedPreferences("sleep", 0).getInt("sleepStat", -1));
	}

	@Test
	public void boughtDcfIsRefusedItsLicence() {
		StubServer.setUserPaid(USER, true);
		MainSwitch home = login(USER, PASSWORD);
		RealTime chart = chart(home, 0);
		chart.findViewById(R.id.btn_download).performClick();
		Dialog box = ShadowDialog.getLatestDialog();
		box.findViewById(R.id.dcf).performClick();
		box.findViewById(R.id.OK).performClick();
		final File dcf = new File(Environment.getExternalStorageDirectory(), "download/ixroto/100901-Jalan Pulang.dcf");
		waitUntil(() -> ids(db -> db.fetchAllSongProgressQue()).isEmpty() && ids(db -> db.fetchAllSong()).size() == 1
				&& dcf.length() > 0);

		SongDetail player = playFirstOfMySongs(home);
		waitUntil(() -> player.getString(R.string.drm_no_license).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast(player.getString(R.string.drm_installing_license)));
		assertFalse(SongDetail.getInstance().isPlaying());
		assertEquals(State.IDLE, shadowOf(SongDetail.getInstance()).getState());
	}

	private static int playCount(int songId) {
		TodoDbAdapter db = new TodoDbAdapter(RuntimeEnvironment.getApplication()).open();
		Cursor c = db.fetchSong(songId);
		int n = c.getInt(11);
		c.close();
		db.close();
		return n;
	}

	private static void assertPlaying(SongDetail player, File file, String title) {
		assertEquals(State.STARTED, shadowOf(SongDetail.getInstance()).getState());
		assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(SongDetail.getInstance()).getDataSource());
		assertEquals(title, ((TextView) player.findViewById(R.id.song)).getText().toString());
	}

	@Test
	public void plainMp3sPlayThroughTheQueue() throws Exception {
		File first = storeSong(100901, "Jalan Pulang", 308, "Arga Wijaya", 509, "Jalan Pulang", 1001, ".mp3");
		File second = storeSong(100902, "Kampung Halaman", 308, "Arga Wijaya", 509, "Jalan Pulang", 1001, ".mp3");
		SongDetail player = playFirstOfMySongs(login(USER, PASSWORD));
		assertPlaying(player, first, "Jalan Pulang");
		assertEquals(1, playCount(100901));

		player.findViewById(R.id.forward).performClick();
		assertPlaying(player, second, "Kampung Halaman");
		assertEquals(1, playCount(100902));
		// one timer after Next: 10 s played add 10 s to the total play time
		int total = ids(db -> db.fetchTotalTime()).get(0);
		play(10000);
		assertEquals(total + 10, ids(db -> db.fetchTotalTime()).get(0), 1);

		// repeat all (the local default) -> off: next at the end of the queue stays on the last song
		player.findViewById(R.id.repeat).performClick();
		assertEquals(0, player.getSharedPreferences("player", 0).getInt("repeat", -1));
		player.findViewById(R.id.forward).performClick();
		assertPlaying(player, second, "Kampung Halaman");

		player.findViewById(R.id.backward).performClick();
		assertPlaying(player, first, "Jalan Pulang");
		assertEquals(2, playCount(100901));
	}
}
