package com.ixroto.melon;

import static com.ixroto.melon.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.http.AndroidPlaylist;
import com.lorvidor.http.HOF;
import com.lorvidor.http.Login;
import com.lorvidor.http.MainSwitch;
import com.lorvidor.http.MyPlayList;
import com.lorvidor.http.MySongPlaylist;
import com.lorvidor.http.NewPlaylist;
import com.lorvidor.http.PlayList;
import com.lorvidor.http.RealTime;
import com.lorvidor.http.SharedPlaylist;
import com.lorvidor.http.SongByAndroidPlaylist;
import com.lorvidor.http.SongByPlayList;
import com.lorvidor.http.SongDetailDummy;
import com.lorvidor.http.Top20;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.network.result.DataList;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	@Before
	public void setUp() throws Exception {
		backend();
		storeSong(100101, "Pagi yang Cerah", 301, "Sinar Pagi", 501, "Cahaya Timur", 1001, ".mp3");
		storeSong(100201, "Langit Jingga", 302, "Nadia Kirana", 502, "Langit Jingga", 1001, ".mp3");
	}

	private static void waitNames(final ListView lv, final String... expected) {
		waitUntil(() -> names(lv).containsAll(Arrays.asList(expected)));
	}

	@Test
	public void serverPlaylistCreateAddRenameDelete() {
		MainSwitch home = login(USER, PASSWORD);
		home.findViewById(R.id.tab_playlist_melon).performClick();
		PlayList playList = next(home, PlayList.class);
		clickRow(list(playList), 3);
		MyPlayList my = next(playList, MyPlayList.class);
		waitNames(list(my), "Santai Jazz", "Favorit Andi");

		// create: name, then pick songs from the library
		shadowOf(my).clickMenuItem(R.id.menu_create_playlist);
		MenuFunction.createPlaylistDialog create = dialog(MenuFunction.createPlaylistDialog.class);
		((TextView) create.findViewById(R.id.playlistName)).setText("Jalan Pagi");
		create.findViewById(R.id.playlistOk).performClick();
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		ListView songs = (ListView) shadowOf(pick).getView();
		clickRow(songs, 0);
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog done = alertWith(my.getString(R.string.playlist_created));
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		my = next(my, MyPlayList.class);
		waitNames(list(my), "Jalan Pagi", "Santai Jazz", "Favorit Andi");

		// open it: the picked song is in it
		int row = names(list(my)).indexOf("Jalan Pagi");
		clickRow(list(my), row);
		SongByPlayList songsOf = next(my, SongByPlayList.class);
		waitNames(list(songsOf), "Pagi yang Cerah");

		// add songs from the library to it
		shadowOf(songsOf).clickMenuItem(R.id.menu_add_song);
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		clickRow((ListView) shadowOf(add).getView(), 1);
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog added = alertWith(my.getString(R.string.song_added));
		added.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		songsOf = next(songsOf, SongByPlayList.class);
		waitNames(list(songsOf), "Pagi yang Cerah", "Langit Jingga");

		// rename it
		assertTrue(contextItem(my, list(my), row, R.id.ctx_menu_rename_plist));
		MenuFunction.renamePlaylistDialog rename = dialog(MenuFunction.renamePlaylistDialog.class);
		assertEquals("Jalan Pagi", ((TextView) rename.findViewById(R.id.playlistRename)).getText().toString());
		((TextView) rename.findViewById(R.id.playlistRename)).setText("Jalan Sore");
		rename.findViewById(R.id.renamePlaylistOk).performClick();
		my = next(my, MyPlayList.class);
		waitNames(list(my), "Jalan Sore", "Santai Jazz", "Favorit Andi");
		assertFalse(names(list(my)).contains("Jalan Pagi"));

		// delete it
		row = names(list(my)).indexOf("Jalan Sore");
		assertTrue(contextItem(my, list(my), row, R.id.ctx_menu_delete_plist));
		my = next(my, MyPlayList.class);
		waitNames(list(my), "Santai Jazz", "Favorit Andi");
		assertFalse(names(list(my)).contains("Jalan Sore"));
	}

	@Test
	public void sharedPlaylistsOpenAndScrap() {
		MainSwitch home = login(USER, PASSWORD);
		home.findViewById(R.id.tab_playlist_melon).performClick();
		PlayList playList = next(home, PlayList.class);
		clickRow(list(playList), 4);
		SharedPlaylist shared = next(playList, SharedPlaylist.class);

		clickRow(list(shared), 0);
		HOF hof = next(shared, HOF.class);
		waitUntil(() -> names(list(hof)).equals(Arrays.asList("Santai Jazz", "Pagi Ceria")));
		clickRow(list(shared), 2);
		NewPlaylist newest = next(shared, NewPlaylist.class);
		waitUntil(() -> names(list(newest)).equals(Arrays.asList("Hits Lama", "Rock Malam", "Pagi Ceria", "Santai Jazz")));
		clickRow(list(shared), 1);
		Top20 top = next(shared, Top20.class);
		waitUntil(() -> names(list(top)).equals(Arrays.asList("Santai Jazz", "Pagi Ceria", "Rock Malam", "Hits Lama")));

		// open one to its songs
		clickRow(list(top), 1);
		SongByPlayList songs = next(top, SongByPlayList.class);
		waitUntil(() -> names(list(songs)).size() == 5);
		assertEquals("Pagi yang Cerah", names(list(songs)).get(0));

		// scrap another's playlist into my playlists; my own one is refused
		assertTrue(contextItem(top, list(top), 1, R.id.ctx_menu_scrap_plist));
		waitUntil(() -> ("Scrap" + top.getString(R.string.playlist_success)).equals(ShadowToast.getTextOfLatestToast()));
		Top20 top2 = next(top, Top20.class);
		waitUntil(() -> names(list(top2)).size() == 4);
		assertTrue(contextItem(top2, list(top2), 0, R.id.ctx_menu_scrap_plist));
		waitUntil(() -> ("Scrap" + top.getString(R.string.playlist_failed)).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(top2).getNextStartedActivity());

		top2.findViewById(R.id.tab_playlist_melon).performClick();
		playList = next(top2, PlayList.class);
		clickRow(list(playList), 3);
		MyPlayList my = next(playList, MyPlayList.class);
		waitNames(list(my), "Pagi Ceria", "Santai Jazz", "Favorit Andi");
		int row = names(list(my)).indexOf("Pagi Ceria");
		assertEquals("Y", ((DataList) list(my).getAdapter().getItem(row)).getScrapPlaylistYN());
		clickRow(list(my), row);
		SongByPlayList mine = next(my, SongByPlayList.class);
		waitUntil(() -> names(list(mine)).size() == 5);
	}

	@Test
	public void localPlaylistCreateRemovePlayRenameDelete() {
		// a guest: local playlists need no login
		PlayList playList = launch(PlayList.class, guestTab());
		clickRow(list(playList), 5);
		AndroidPlaylist local = next(playList, AndroidPlaylist.class);
		alertWith(local.getString(R.string.no_playlist_found)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// create: an empty name is refused, then the songs are picked
		AndroidPlaylist.createPlaylistDialog create = dialog(AndroidPlaylist.createPlaylistDialog.class);
		create.findViewById(R.id.playlistOk).performClick();
		assertEquals(local.getString(R.string.empty_playlist_name), ShadowToast.getTextOfLatestToast());
		((TextView) create.findViewById(R.id.playlistName)).setText("Santai");
		create.findViewById(R.id.playlistOk).performClick();
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		ListView songs = (ListView) shadowOf(pick).getView();
		clickRow(songs, 0);
		clickRow(songs, 1);
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		local = next(local, AndroidPlaylist.class);
		assertEquals(Arrays.asList("Santai"), names(list(local)));

		// open it, remove one song, play the other
		clickRow(list(local), 0);
		SongByAndroidPlaylist inList = next(local, SongByAndroidPlaylist.class);
		assertEquals(Arrays.asList("Pagi yang Cerah", "Langit Jingga"), names(list(inList)));
		clickRow(list(inList), 0);
		inList.findViewById(R.id.btn_add).performClick();
		assertEquals(inList.getString(R.string.song_deleted), ShadowToast.getTextOfLatestToast());
		inList = next(inList, SongByAndroidPlaylist.class);
		assertEquals(Arrays.asList("Langit Jingga"), names(list(inList)));
		clickRow(list(inList), 0);
		inList.findViewById(R.id.btn_download).performClick();
		Intent play = shadowOf(inList).getNextStartedActivity();
		assertEquals(SongDetailDummy.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("fileName").endsWith("/download/ixroto/100201-Langit Jingga.mp3"));

		// rename, then delete
		assertTrue(contextItem(local, list(local), 0, R.id.ctx_menu_rename_plist));
		AndroidPlaylist.renamePlaylistDialog rename = dialog(AndroidPlaylist.renamePlaylistDialog.class);
		((TextView) rename.findViewById(R.id.playlistRename)).setText("Santai Malam");
		rename.findViewById(R.id.renamePlaylistOk).performClick();
		local = next(local, AndroidPlaylist.class);
		assertEquals(Arrays.asList("Santai Malam"), names(list(local)));
		assertTrue(contextItem(local, list(local), 0, R.id.ctx_menu_delete_plist));
		assertEquals(local.getString(R.string.playlist_deleted), ShadowToast.getTextOfLatestToast());
		local = next(local, AndroidPlaylist.class);
		alertWith(local.getString(R.string.no_playlist_found));
	}

	@Test
	public void addCheckedSongsToMyPlaylistOrNewOne() {
		RealTime chart = chart(login(USER, PASSWORD), 0);
		String song = names(list(chart)).get(0);

		// pick one of my playlists
		chart.findViewById(R.id.btn_add).performClick();
		ListView mine = (ListView) shadowOf(picker()).getView();
		assertEquals(Arrays.asList("Favorit Andi", "Santai Jazz"), names(mine));
		clickRow(mine, 0);
		alertWith(chart.getString(R.string.song_added)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// or create one: an empty name is refused and nothing is sent
		chart.findViewById(R.id.btn_add).performClick();
		picker().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MenuFunction.createPlaylistDialog create = dialog(MenuFunction.createPlaylistDialog.class);
		create.findViewById(R.id.playlistOk).performClick();
		assertEquals(chart.getString(R.string.empty_playlist_name), ShadowToast.getTextOfLatestToast());
		assertTrue(create.isShowing());
		((TextView) create.findViewById(R.id.playlistName)).setText("Dari Chart");
		create.findViewById(R.id.playlistOk).performClick();
		alertWith(chart.getString(R.string.playlist_created)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RealTime chart2 = next(chart, RealTime.class);

		// both playlists now hold the song
		chart2.findViewById(R.id.tab_playlist_melon).performClick();
		PlayList playList = next(chart2, PlayList.class);
		clickRow(list(playList), 3);
		MyPlayList my = next(playList, MyPlayList.class);
		waitUntil(() -> names(list(my)).equals(Arrays.asList("Dari Chart", "Favorit Andi", "Santai Jazz")));
		clickRow(list(my), 0);
		SongByPlayList created = next(my, SongByPlayList.class);
		waitUntil(() -> names(list(created)).equals(Arrays.asList(song)));
		clickRow(list(my), 1);
		SongByPlayList favorit = next(my, SongByPlayList.class);
		waitUntil(() -> names(list(favorit)).size() == 3);
		assertEquals(song, names(list(favorit)).get(2));
	}

	@Test
	public void myPlaylistsNeedLoginThenRemoveSongsAndShare() {
		// a guest taps "my playlists" on the playlist tab: the login comes first
		PlayList playList = launch(PlayList.class, guestTab());
		clickRow(list(playList), 3);
		assertNull(shadowOf(playList).getNextStartedActivity());
		enter(dialog(Login.class), USER, PASSWORD);
		MyPlayList my = next(playList, MyPlayList.class);
		waitUntil(() -> names(list(my)).equals(Arrays.asList("Favorit Andi", "Santai Jazz")));

		// remove a checked song from my playlist
		clickRow(list(my), 0);
		SongByPlayList songs = next(my, SongByPlayList.class);
		waitUntil(() -> names(list(songs)).size() == 2);
		String kept = names(list(songs)).get(1);
		clickRow(list(songs), 0);
		songs.findViewById(R.id.btn_add).performClick();
		alertWith(songs.getString(R.string.song_deleted)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SongByPlayList after = next(songs, SongByPlayList.class);
		waitUntil(() -> names(list(after)).equals(Arrays.asList(kept)));
		clickRow(list(after), 0);
		assertEquals(View.VISIBLE, after.findViewById(R.id.btn_add).getVisibility());

		// share (publish) it: it heads the newest shared playlists
		assertTrue(contextItem(my, list(my), 0, R.id.ctx_menu_share_plist));
		waitUntil(() -> ("Share" + my.getString(R.string.playlist_success)).equals(ShadowToast.getTextOfLatestToast()));
		MyPlayList my2 = next(my, MyPlayList.class);
		waitUntil(() -> names(list(my2)).size() == 2);
		assertEquals("Y", ((DataList) list(my2).getAdapter().getItem(0)).getSharedPlaylistYN());
		NewPlaylist newest = launch(NewPlaylist.class, new Intent());
		waitUntil(() -> names(list(newest)).size() == 5);
		assertEquals("Favorit Andi", names(list(newest)).get(0));
	}

	@Test
	public void recentlyAddedRecentlyPlayedMostPlayed() throws Exception {
		storeSong(100402, "Kaca Pecah", 304, "Rumah Kaca", 504, "Jendela", 2001, ".dcf");
		// as the player counts plays: Pagi yang Cerah three times, then Kaca Pecah once
		TodoDbAdapter db = new TodoDbAdapter(RuntimeEnvironment.getApplication()).open();
		db.updatePlayCount(100101, 3);
		Thread.sleep(5);
		db.updatePlayCount(100402, 1);
		db.close();
		PlayList playList = launch(PlayList.class, guestTab());
		String[][] expected = {
				{ "Kaca Pecah", "Langit Jingga", "Pagi yang Cerah" },
				{ "Kaca Pecah", "Pagi yang Cerah", "Langit Jingga" },
				{ "Pagi yang Cerah", "Kaca Pecah", "Langit Jingga" } };
		int[] titles = { R.string.recently_added, R.string.recently_played, R.string.most_played };
		for (int row = 0; row < 3; row++) {
			clickRow(list(playList), row);
			MySongPlaylist songs = next(playList, MySongPlaylist.class);
			assertEquals(songs.getString(titles[row]), ((TextView) songs.findViewById(R.id.menulabel)).getText().toString());
			assertEquals(Arrays.asList(expected[row]), names(list(songs)));
		}
	}

	@Test
	public void aGuestScrapAsksForLoginFirst() {
		PlayList playList = launch(PlayList.class, guestTab());
		clickRow(list(playList), 4);
		SharedPlaylist shared = next(playList, SharedPlaylist.class);
		clickRow(list(shared), 1);
		Top20 top = next(shared, Top20.class);
		waitUntil(() -> names(list(top)).size() == 4);
		assertTrue(contextItem(top, list(top), 1, R.id.ctx_menu_scrap_plist));
		// the backend refuses a guest: the login dialog comes, and the list is shown again after it
		enter(dialog(Login.class), USER, PASSWORD);
		Top20 again = next(top, Top20.class);
		waitUntil(() -> names(list(again)).size() == 4);
		assertTrue(contextItem(again, list(again), 1, R.id.ctx_menu_scrap_plist));
		waitUntil(() -> ("Scrap" + again.getString(R.string.playlist_success)).equals(ShadowToast.getTextOfLatestToast()));
	}
}
