package com.ixroto.melon;

import static com.ixroto.melon.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.http.AllSong;
import com.lorvidor.http.AndroidPlaylist;
import com.lorvidor.http.Library;
import com.lorvidor.http.MainSwitch;
import com.lorvidor.http.MySong;
import com.lorvidor.http.SongByAndroidPlaylist;
import com.lorvidor.http.SongByLibrary;
import com.lorvidor.http.SongDetailDummy;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	private File dir;

	@Before
	public void setUp() {
		backend();
		dir = new File(Environment.getExternalStorageDirectory(), "download/ixroto");
	}

	/** Taps an entry of the library's grid (all songs, artists, albums, genres). */
	private static void pick(Library library, int position) {
		GridView gv = (GridView) library.findViewById(R.id.GridView01);
		gv.performItemClick(gv.getAdapter().getView(position, null, gv), position, position);
	}

	@Test
	public void scanThenListedByArtistAndAlbum() throws Exception {
		storeSong(100101, "Pagi yang Cerah", 301, "Sinar Pagi", 501, "Cahaya Timur", 1001, ".mp3");
		storeSong(100402, "Kaca Pecah", 304, "Rumah Kaca", 504, "Jendela", 2001, ".dcf");
		assertTrue(storeSong(100201, "Langit Jingga", 302, "Nadia Kirana", 502, "Langit Jingga", 1001, ".mp3").delete());
		Files.write(new File(dir, "100301-Paper Boats.mp3").toPath(), new byte[] { 1 });
		Files.write(new File(dir, "100902-Kampung Halaman.mp3").toPath(), new byte[0]); // a failed download

		MainSwitch home = login(USER, PASSWORD);
		home.findViewById(R.id.menu_mysong).performClick();
		MySong mySong = next(home, MySong.class);
		assertEquals(Arrays.asList("Pagi yang Cerah", "Kaca Pecah", "Langit Jingga"), names(list(mySong)));
		shadowOf(mySong).clickMenuItem(R.id.menu_scan_sd);
		assertEquals(mySong.getString(R.string.checking_sdcard), ShadowToast.getTextOfLatestToast());
		MySong scanned = next(mySong, MySong.class);
		assertEquals(mySong.getString(R.string.scan_complete), ShadowToast.getTextOfLatestToast());
		// the row without a file is gone, the file without a row is added, the empty file is not
		assertEquals(Arrays.asList("Pagi yang Cerah", "Kaca Pecah", "Paper Boats"), names(list(scanned)));
		// a tap plays the found file, with the whole list as the queue
		clickRow(list(scanned), 2);
		Intent play = shadowOf(scanned).getNextStartedActivity();
		assertEquals(SongDetailDummy.class.getName(), play.getComponent().getClassName());
		assertEquals(new File(dir, "100301-Paper Boats.mp3").getPath(), play.getStringExtra("fileName"));
		assertEquals(3, ids(db -> db.fetchAllPlaying()).size());

		scanned.findViewById(R.id.tab_library_melon).performClick();
		Library library = next(scanned, Library.class);
		pick(library, 1);
		List<String> artists = names(list(library));
		// the found file gets its artist from the song's detail
		assertTrue(artists.toString(), artists.containsAll(Arrays.asList("Rumah Kaca", "Sinar Pagi", "The Lanterns")));
		assertFalse(artists.contains("Nadia Kirana"));
		clickRow(list(library), artists.indexOf("Sinar Pagi"));
		SongByLibrary byArtist = next(library, SongByLibrary.class);
		assertEquals(Arrays.asList("Pagi yang Cerah"), names(list(byArtist)));

		library.onBackPressed();
		library = next(library, Library.class);
		pick(library, 2);
		List<String> albums = names(list(library));
		assertFalse(albums.contains("Langit Jingga"));
		clickRow(list(library), albums.indexOf("Jendela"));
		SongByLibrary byAlbum = next(library, SongByLibrary.class);
		assertEquals(Arrays.asList("Kaca Pecah"), names(list(byAlbum)));
	}

	@Test
	public void genreEntriesOpenTheirSongs() throws Exception {
		storeSong(100101, "Pagi yang Cerah", 301, "Sinar Pagi", 501, "Cahaya Timur", 1001, ".mp3");
		storeSong(100402, "Kaca Pecah", 304, "Rumah Kaca", 504, "Jendela", 2001, ".dcf");
		Library library = launch(Library.class, guestTab());
		pick(library, 3);
		waitUntil(() -> list(library).getAdapter() != null && list(library).getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("Indonesia - ", "Barat - "), names(list(library)));
		clickRow(list(library), 1);
		SongByLibrary byGenre = next(library, SongByLibrary.class);
		assertEquals(Arrays.asList("Kaca Pecah"), names(list(byGenre)));
	}

	@Test
	public void deleteSongRemovesFileAndRow() throws Exception {
		File pagi = storeSong(100101, "Pagi yang Cerah", 301, "Sinar Pagi", 501, "Cahaya Timur", 1001, ".mp3");
		File lyric = new File(dir, "lyrics/100101-Pagi yang Cerah.SLF");
		lyric.getParentFile().mkdirs();
		Files.write(lyric.toPath(), new byte[] { 1 });
		File kaca = storeSong(100402, "Kaca Pecah", 304, "Rumah Kaca", 504, "Jendela", 2001, ".dcf");
		// a name that is cleaned for its file name
		File siapa = storeSong(100104, "Siapa Aku?", 301, "Sinar Pagi", 501, "Cahaya Timur", 1001, ".mp3");
		File siapaLyric = new File(dir, "lyrics/100104-Siapa Aku.SLF");
		Files.write(siapaLyric.toPath(), new byte[] { 1 });
		Library library = launch(Library.class, guestTab());
		pick(library, 0);
		AllSong all = next(library, AllSong.class);
		assertEquals(Arrays.asList("Kaca Pecah", "Pagi yang Cerah", "Siapa Aku?"), names(list(all)));

		clickRow(list(all), 1);
		clickRow(list(all), 2);
		assertTrue(texts(all).contains(all.getString(R.string.delete)));
		all.findViewById(R.id.btn_download).performClick();
		alertWith(all.getString(R.string.song_delete_prompt)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(0);
		assertEquals(all.getString(R.string.song_deleted), ShadowToast.getTextOfLatestToast());
		assertFalse(pagi.exists());
		assertFalse(lyric.exists());
		assertFalse(siapa.exists());
		assertFalse(siapaLyric.exists());
		assertEquals(0, ids(db -> db.getSong(100101)).size());
		assertEquals(".dcf", new dbFunct(RuntimeEnvironment.getApplication()).getContentType("100101"));
		all = next(all, AllSong.class);
		assertEquals(Arrays.asList("Kaca Pecah"), names(list(all)));

		// a song whose file is already gone: the failure is told, and the row goes all the same
		assertTrue(kaca.delete());
		clickRow(list(all), 0);
		all.findViewById(R.id.btn_download).performClick();
		alertWith(all.getString(R.string.song_delete_prompt)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(0);
		assertEquals(all.getString(R.string.song_delete_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ids(db -> db.getSong(100402)).size());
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
		assertEquals(Arrays.asList("Pagi yang Cerah"), names(list(mySong)));
		shadowOf(mySong).clickMenuItem(R.id.menu_scan_sd);
		MySong scanned = next(mySong, MySong.class);
		assertEquals(mySong.getString(R.string.scan_complete_song_not_found), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ids(db -> db.fetchAllSong()).size());
		alertWith(mySong.getString(R.string.empty_song_list));
		assertTrue(names(list(scanned)).isEmpty());
	}

	@Test
	public void addToLocalPlaylistAndPlayFromAllSongs() throws Exception {
		storeSong(100101, "Pagi yang Cerah", 301, "Sinar Pagi", 501, "Cahaya Timur", 1001, ".mp3");
		storeSong(100402, "Kaca Pecah", 304, "Rumah Kaca", 504, "Jendela", 2001, ".dcf");
		Library library = launch(Library.class, guestTab());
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
		assertEquals(Arrays.asList("Pagi yang Cerah", "Kaca Pecah"), names(list(inList)));
		// the picker of the playlists, cancelled, leaves the song list as it was
		all.findViewById(R.id.btn_add).performClick();
		picker().cancel();
		assertEquals(Arrays.asList("Kaca Pecah", "Pagi yang Cerah"), names(list(all)));

		// play the checked songs: the first checked one starts, both are queued
		all.findViewById(R.id.btn_play2).performClick();
		Intent play = shadowOf(all).getNextStartedActivity();
		assertEquals(SongDetailDummy.class.getName(), play.getComponent().getClassName());
		assertEquals(new File(dir, "100101-Pagi yang Cerah.mp3").getPath(), play.getStringExtra("fileName"));
		assertEquals(2, ids(db -> db.fetchAllPlaying()).size());
		assertEquals(2, ((List<?>) play.getParcelableExtra("dataParcer")).size());
	}
}
