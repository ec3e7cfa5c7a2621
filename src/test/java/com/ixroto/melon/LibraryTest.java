package com.ixroto.melon;

import static com.ixroto.melon.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.http.AllSong;
import com.lorvidor.http.AndroidPlaylist;
import com.lorvidor.http.Library;
import com.lorvidor.http.MainSwitch;
import com.lorvidor.http.MySong;
import com.lorvidor.http.SongByAndroidPlaylist;
import com.lorvidor.http.SongByLibrary;
import com.lorvidor.http.SongDetailDummy;
import com.lorvidor.network.result.DataList;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	private File dir;

	@Before
	public void setUp() {
		backend();
		dir = new File(Environment.getExternalStorageDirectory(), "download/ixroto");
	}

	private static List<String> songs(ListView lv) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(((DataList) a.getItem(i)).getSongName());
		}
		return out;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listSong);
	}

	/** Taps an entry of the library's grid (all songs, artists, albums, genres). */
	private static void pick(Library library, int position) {
		GridView gv = (GridView) library.findViewById(R.id.GridView01);
		gv.performItemClick(gv.getAdapter().getView(position, null, gv), position, position);
	}

	private static List<String> genreNames(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			out.add(((DataList) lv.getAdapter().getItem(i)).getGenreName());
		}
		return out;
	}

	/** How many rows a query of the app's database gives. */
	private static int count(Function<TodoDbAdapter, Cursor> query) {
		TodoDbAdapter db = new TodoDbAdapter(RuntimeEnvironment.getApplication()).open();
		Cursor c = query.apply(db);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	private static Intent libraryTab() {
		return new Intent().putExtra("userId", 0).putExtra("logStatus", 0).putExtra("logClose", 1);
	}

	@Test
	public void scanThenListedByArtistAndAlbum() throws Exception {
		storeSong(100101, "Pagi yang Cerah", 301, "Sinar Pagi", 501, "Cahaya Timur", 1001, ".mp3");
		storeSong(100402, "Kaca Pecah", 304, "Rumah Kaca", 504, "Jendela", 2001, ".dcf");
		assertTrue(storeSong(100201, "Langit Jingga", 302, "Nadia Kirana", 502, "Langit Jingga", 1001, ".mp3").delete());
		Files.write(new File(dir, "100301-Paper Boats.mp3").toPath(), new byte[] { 1 });

		MainSwitch home = login(USER, PASSWORD);
		home.findViewById(R.id.menu_mysong).performClick();
		MySong mySong = next(home, MySong.class);
		assertEquals(Arrays.asList("Pagi yang Cerah", "Kaca Pecah", "Langit Jingga"), songs(list(mySong)));
		shadowOf(mySong).clickMenuItem(R.id.menu_scan_sd);
		assertEquals(mySong.getString(R.string.checking_sdcard), ShadowToast.getTextOfLatestToast());
		MySong scanned = next(mySong, MySong.class);
		assertEquals(mySong.getString(R.string.scan_complete), ShadowToast.getTextOfLatestToast());
		// the row without a file is gone, the file without a row is added
		assertEquals(Arrays.asList("Pagi yang Cerah", "Kaca Pecah", "Paper Boats"), songs(list(scanned)));
		// a tap plays the found file, with the whole list as the queue
		clickRow(list(scanned), 2);
		Intent play = shadowOf(scanned).getNextStartedActivity();
		assertEquals(SongDetailDummy.class.getName(), play.getComponent().getClassName());
		assertEquals(new File(dir, "100301-Paper Boats.mp3").getPath(), play.getStringExtra("fileName"));
		assertEquals(3, count(db -> db.fetchAllPlaying()));

		scanned.findViewById(R.id.tab_library_melon).performClick();
		Library library = next(scanned, Library.class);
		pick(library, 1);
		List<String> artists = genreNames(list(library));
		// the found file gets its artist from the song's detail
		assertTrue(artists.toString(), artists.containsAll(Arrays.asList("Rumah Kaca", "Sinar Pagi", "The Lanterns")));
		assertFalse(artists.contains("Nadia Kirana"));
		clickRow(list(library), artists.indexOf("Sinar Pagi"));
		SongByLibrary byArtist = next(library, SongByLibrary.class);
		assertEquals(Arrays.asList("Pagi yang Cerah"), songs(list(byArtist)));

		library.onBackPressed();
		library = next(library, Library.class);
		pick(library, 2);
		List<String> albums = genreNames(list(library));
		assertFalse(albums.contains("Langit Jingga"));
		clickRow(list(library), albums.indexOf("Jendela"));
		SongByLibrary byAlbum = next(library, SongByLibrary.class);
		assertEquals(Arrays.asList("Kaca Pecah"), songs(list(byAlbum)));
	}

	@Test
	public void genreEntriesOpenTheirSongs() throws Exception {
		storeSong(100101, "Pagi yang Cerah", 301, "Sinar Pagi", 501, "Cahaya Timur", 1001, ".mp3");
		storeSong(100402, "Kaca Pecah", 304, "Rumah Kaca", 504, "Jendela", 2001, ".dcf");
		// the library tab as the tab bar opens it
		Library library = launch(Library.class, libraryTab());
		pick(library, 3);
		waitUntil(() -> list(library).getAdapter() != null && list(library).getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("Indonesia - ", "Barat - "), genreNames(list(library)));
		clickRow(list(library), 1);
		SongByLibrary byGenre = next(library, SongByLibrary.class);
		assertEquals(Arrays.asList("Kaca Pecah"), songs(list(byGenre)));
	}

	@Test
	public void deleteSongRemovesFileAndRow() throws Exception {
		File pagi = storeSong(100101, "Pagi yang Cerah", 301, "Sinar Pagi", 501, "Cahaya Timur", 1001, ".mp3");
		File lyric = new File(dir, "lyrics/100101-Pagi yang Cerah.SLF");
		lyric.getParentFile().mkdirs();
		Files.write(lyric.toPath(), new byte[] { 1 });
		File kaca = storeSong(100402, "Kaca Pecah", 304, "Rumah Kaca", 504, "Jendela", 2001, ".dcf");
		Library library = launch(Library.class, libraryTab());
		pick(library, 0);
		AllSong all = next(library, AllSong.class);
		assertEquals(Arrays.asList("Kaca Pecah", "Pagi yang Cerah"), songs(list(all)));

		clickRow(list(all), 1);
		all.findViewById(R.id.btn_download).performClick();
		alertWith(all.getString(R.string.song_delete_prompt)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(0);
		assertEquals(all.getString(R.string.song_deleted), ShadowToast.getTextOfLatestToast());
		assertFalse(pagi.exists());
		assertFalse(lyric.exists());
		assertEquals(0, count(db -> db.getSong(100101)));
		assertEquals(".dcf", new dbFunct(RuntimeEnvironment.getApplication()).getContentType("100101"));
		all = next(all, AllSong.class);
		assertEquals(Arrays.asList("Kaca Pecah"), songs(list(all)));

		// a song whose file is already gone: the failure is told, and the row goes all the same
		assertTrue(kaca.delete());
		clickRow(list(all), 0);
		all.findViewById(R.id.btn_download).performClick();
		alertWith(all.getString(R.string.song_delete_prompt)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(0);
		assertEquals(all.getString(R.string.song_delete_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(db -> db.getSong(100402)));
		all = next(all, AllSong.class);
		alertWith(all.getString(R.string.empty_song_list));
	}

	@Test
	public void scanThatFindsNothing() throws Exception {
		// a stored song whose file is gone, and no download folder at all
		File pagi = storeSong(100101, "Pagi yang Cerah", 301, "Sinar Pagi", 501, "Cahaya Timur", 1001, ".mp3");
		assertTrue(pagi.delete());
		assertTrue(dir.delete());
		MySong mySong = launch(MySong.class, new Intent().putExtra("type", "all"));
		assertEquals(Arrays.asList("Pagi yang Cerah"), songs(list(mySong)));
		shadowOf(mySong).clickMenuItem(R.id.menu_scan_sd);
		MySong scanned = next(mySong, MySong.class);
		assertEquals(mySong.getString(R.string.scan_complete_song_not_found), ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(db -> db.fetchAllSong()));
		alertWith(mySong.getString(R.string.empty_song_list));
		assertNull(list(scanned).getAdapter());
	}

	@Test
	public void addToLocalPlaylistAndPlayFromAllSongs() throws Exception {
		storeSong(100101, "Pagi yang Cerah", 301, "Sinar Pagi", 501, "Cahaya Timur", 1001, ".mp3");
		storeSong(100402, "Kaca Pecah", 304, "Rumah Kaca", 504, "Jendela", 2001, ".dcf");
		Library library = launch(Library.class, libraryTab());
		pick(library, 0);
		AllSong all = next(library, AllSong.class);
		clickRow(list(all), 1);
		clickRow(list(all), 0);

		// no local playlist yet: create one (an empty name is refused) holding the checked songs
		all.findViewById(R.id.btn_add).performClick();
		alertWith(all.getString(R.string.no_playlist_found)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AllSong.createPlaylistDialog create = dialog(AllSong.createPlaylistDialog.class);
		create.findViewById(R.id.playlistOk).performClick();
		assertEquals(all.getString(R.string.empty_playlist_name), ShadowToast.getTextOfLatestToast());
		((android.widget.TextView) create.findViewById(R.id.playlistName)).setText("Campur");
		create.findViewById(R.id.playlistOk).performClick();
		AndroidPlaylist local = next(all, AndroidPlaylist.class);
		clickRow(list(local), 0);
		SongByAndroidPlaylist inList = next(local, SongByAndroidPlaylist.class);
		assertEquals(Arrays.asList("Pagi yang Cerah", "Kaca Pecah"), songs(list(inList)));

		// play the checked songs: the first checked one starts, both are queued
		all.findViewById(R.id.btn_play2).performClick();
		Intent play = shadowOf(all).getNextStartedActivity();
		assertEquals(SongDetailDummy.class.getName(), play.getComponent().getClassName());
		assertEquals(new File(dir, "100101-Pagi yang Cerah.mp3").getPath(), play.getStringExtra("fileName"));
		assertEquals(2, count(db -> db.fetchAllPlaying()));
	}
}
