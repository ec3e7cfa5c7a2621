package com.ixroto.melon;

import static com.ixroto.melon.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.http.Categories;
import com.lorvidor.http.CategoriesNew;
import com.lorvidor.http.Genre;
import com.lorvidor.http.GenreNew;
import com.lorvidor.http.Login;
import com.lorvidor.http.MainSwitch;
import com.lorvidor.http.RealTime;
import com.lorvidor.http.SongByGenre;
import com.lorvidor.http.SongByGenreNew;
import com.lorvidor.http.Splash;
import com.lorvidor.http.StreamingDummy;
import com.lorvidor.http.Top100;

import stub.backend.StubServer;

/** Daily chart, Top 100, new songs and genres: paged song lists with checkable rows. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

	private static final String NO_DATA = "Data tidak ditemukan.";

	@Before
	public void setUp() {
		backend();
	}

	@Test
	public void dailyChartPageTwoShowsTheNextSongsAndActsOnTheChecked() {
		RealTime chart = chart(login(USER, PASSWORD));
		List<String> page1 = names(list(chart));
		assertEquals(20, page1.size());
		assertEquals("Jalan Pulang", page1.get(0));
		assertTrue(texts(chart).contains("Favorit"));
		assertEquals(View.GONE, chart.findViewById(R.id.prev).getVisibility());

		chart.findViewById(R.id.next).performClick();
		waitForRows(chart, "Gema", "Rindu Tak Bertepi", "Slow River", "Hujan Bulan Juni");
		assertEquals("rows are numbered on from page 1", "21", rowText(chart, 0, R.id.number));
		assertEquals(View.GONE, chart.findViewById(R.id.next).getVisibility());
		assertEquals(View.VISIBLE, chart.findViewById(R.id.prev).getVisibility());

		ListView lv = list(chart);
		assertEquals(View.INVISIBLE, chart.findViewById(R.id.btn_play2).getVisibility());
		clickRow(lv, 0);
		clickRow(lv, 2);
		assertTrue(((CheckBox) lv.getAdapter().getView(2, null, lv).findViewById(R.id.checkbox1)).isChecked());
		assertEquals(View.VISIBLE, chart.findViewById(R.id.btn_play2).getVisibility());
		assertTrue(texts(chart).containsAll(Arrays.asList("Unduh", "Tambah", "Putar")));

		chart.findViewById(R.id.btn_download).performClick();
		Dialog box = ShadowDialog.getLatestDialog();
		assertTrue(box.isShowing());
		assertEquals("2 lagu dipilih", ((TextView) box.findViewById(R.id.NumberSelection)).getText().toString());
		// a user without a service gets no format to choose and no OK
		assertFalse(box.findViewById(R.id.dcf).isEnabled());
		assertFalse(box.findViewById(R.id.mp3).isEnabled());
		assertFalse(box.findViewById(R.id.OK).isEnabled());
		box.dismiss();

		chart.findViewById(R.id.btn_add).performClick();
		AlertDialog add = picker();
		assertEquals("Tambah ke Playlist", String.valueOf(shadowOf(add).getTitle()));
		add.dismiss();

		chart.findViewById(R.id.btn_play2).performClick();
		Intent play = shadowOf(chart).getNextStartedActivity();
		assertEquals(StreamingDummy.class.getName(), play.getComponent().getClassName());
		assertEquals(101001, play.getIntExtra("songId", 0));

		// back from the player: the selection is cleared
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(chart);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(chart);
		assertEquals(View.INVISIBLE, chart.findViewById(R.id.btn_play2).getVisibility());
		assertFalse(((CheckBox) lv.getAdapter().getView(2, null, lv).findViewById(R.id.checkbox1)).isChecked());
		clickRow(lv, 1);
		assertEquals(View.VISIBLE, chart.findViewById(R.id.btn_play2).getVisibility());
		clickRow(lv, 1);
		assertEquals(View.INVISIBLE, chart.findViewById(R.id.btn_play2).getVisibility());

		chart.findViewById(R.id.prev).performClick();
		waitForRows(chart, page1.toArray(new String[0]));
	}

	@Test
	public void top100PagesByTheStoredPageSize() {
		TodoDbAdapter db = new TodoDbAdapter(RuntimeEnvironment.getApplication()).open();
		db.createSetting(1, 10, 128);
		db.close();
		MainSwitch home = guestHome();
		home.findViewById(R.id.menu_top100).performClick();
		Top100 chart = next(home, Top100.class);
		assertEquals(10, waitForRows(chart).size());
		chart.findViewById(R.id.next).performClick();
		waitForRows(chart, "Blue Monday Rain", "Suara Hati", "Matahari Kecil", "Northern Lights", "Kaca Pecah",
				"Besi dan Api", "Cahaya Iman", "Harbor Nights", "Rain on Monday", "Kampung Halaman");
		chart.findViewById(R.id.next).performClick();
		waitForRows(chart, "Gema", "Kaca Jendela");
		assertEquals(View.GONE, chart.findViewById(R.id.next).getVisibility());
	}

	@Test
	public void guestAddOnTop100AsksForLoginAndComesBack() {
		Top100 chart = launch(Top100.class, homeIntent(Top100.class));
		waitForRows(chart);
		clickRow(list(chart), 0);
		chart.findViewById(R.id.btn_add).performClick();
		alertWith("Silakan login terlebih dahulu.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		enter(dialog(Login.class), USER, PASSWORD);
		next(chart, Top100.class);
		assertTrue(chart.isFinishing());
		assertEquals(1001, chart.getSharedPreferences("login", 0).getInt("userId", 0));
	}

	@Test
	public void genreShowsTheSongsOfThatGenre() {
		MainSwitch home = guestHome();
		home.findViewById(R.id.menu_genre).performClick();
		Categories cats = next(home, Categories.class);
		assertEquals("Religi (30) is left out", Arrays.asList("Pop", "Rock", "Jazz & Blues"), waitForRows(cats));
		clickRow(list(cats), 1);
		Genre genre = next(cats, Genre.class);
		assertEquals(Arrays.asList("Rock Alternatif", "Metal"), waitForRows(genre));
		assertTrue(texts(genre).contains("Rock"));
		clickRow(list(genre), 1);
		SongByGenre songs = next(genre, SongByGenre.class);
		waitForRows(songs, "Karat", "Besi dan Api", "Mesin Tua");
	}

	@Test
	public void genreWithoutSongsShowsNoData() {
		SongByGenre songs = launch(SongByGenre.class, homeIntent(SongByGenre.class).putExtra("genreId", 4003)
				.putExtra("loggenre", "Swing"));
		alertWith(NO_DATA);
		assertTrue(names(list(songs)).isEmpty());
	}

	@Test
	public void newSongsFromHome() {
		MainSwitch home = guestHome();
		home.findViewById(R.id.menu_newsong).performClick();
		SongByGenreNew all = next(home, SongByGenreNew.class);
		List<String> newest = waitForRows(all);
		assertEquals(Arrays.asList("Sampai Jumpa", "Kampung Halaman", "Jalan Pulang"), newest.subList(0, 3));
		assertTrue(texts(all).contains("Lagu Baru"));
	}

	@Test
	public void newSongsByCategoryAndGenre() {
		MainSwitch home = guestHome();
		home.findViewById(R.id.menu_newsong_genre).performClick();
		CategoriesNew cats = next(home, CategoriesNew.class);
		assertEquals(Arrays.asList("Pop", "Rock", "Jazz & Blues"), waitForRows(cats));
		clickRow(list(cats), 2);
		GenreNew genre = next(cats, GenreNew.class);
		assertEquals(Arrays.asList("Jazz", "Blues", "Swing"), waitForRows(genre));
		clickRow(list(genre), 0);
		SongByGenreNew jazz = next(genre, SongByGenreNew.class);
		waitForRows(jazz, "Midnight Ferry", "Blue Harbor", "Harbor Nights");
	}

	@Test
	public void refusedSessionSignsTheStoredUserInAgain() {
		MainSwitch home = loginRemembered();
		StubServer.expireSession();
		home.findViewById(R.id.menu_newsong_genre).performClick();
		CategoriesNew cats = next(home, CategoriesNew.class);
		CategoriesNew again = next(cats, CategoriesNew.class);
		assertTrue(cats.isFinishing());
		assertEquals(Arrays.asList("Pop", "Rock", "Jazz & Blues"), waitForRows(again));
		assertFalse(ShadowDialog.getLatestDialog() instanceof Login);
	}

	@Test
	public void refusedSessionAsksForLoginWithoutStoredUser() {
		StubServer.expireSession();
		MainSwitch home = guestHome();
		home.findViewById(R.id.menu_newsong_genre).performClick();
		CategoriesNew cats = next(home, CategoriesNew.class);
		dialog(Login.class);
		assertTrue(names(list(cats)).isEmpty());
	}

	@Test
	public void dailyChartErrorShowsTheMessageOverTheCachedFirstPage() {
		RealTime chart = launch(RealTime.class, homeIntent(RealTime.class));
		List<String> page1 = waitForRows(chart);
		StubServer.expireSession();
		RealTime later = launch(RealTime.class, homeIntent(RealTime.class));
		alertWith("Session expired, please sign in again");
		assertEquals(page1, names(list(later)));
	}

	// ---- helpers ----

	/** Logs in with "remember me" ticked, so the stored user row has auto login on. */
	private static MainSwitch loginRemembered() {
		Splash[] splash = new Splash[1];
		Login login = startToLogin(splash);
		((CheckBox) login.findViewById(R.id.autologin)).setChecked(true);
		enter(login, USER, PASSWORD);
		return next(splash[0], MainSwitch.class);
	}

	private static String rowText(Activity a, int position, int id) {
		ListView lv = list(a);
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	/** The intent MainSwitch builds for a list screen. */
	private static Intent homeIntent(Class<?> cls) {
		android.content.SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("userId", p.getInt("userId", 0))
				.putExtra("logStatus", p.getInt("logStatus", 0));
	}
}
