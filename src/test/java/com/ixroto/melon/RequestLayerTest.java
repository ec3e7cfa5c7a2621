package com.ixroto.melon;

import static com.ixroto.melon.TestSupport.*;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvidor.bean.Song;
import com.lorvidor.bean.SongList;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.bean.SongParcelableMySong;
import com.lorvidor.network.MelonRequestManager;
import com.lorvidor.network.RequestErrorHelper;
import com.lorvidor.network.result.DataLists;
import com.lorvidor.network.result.User;

/** Replies through MelonRequestManager and GsonRequest, and the song lists screens hand on. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

	@Before
	public void setUp() {
		backend();
	}

	/** Collects what Volley delivers to a screen's two listeners. */
	static final class Reply<T> implements Response.Listener<T>, Response.ErrorListener {
		volatile T response;
		volatile VolleyError error;

		public void onResponse(T r) {
			response = r;
		}

		public void onErrorResponse(VolleyError e) {
			error = e;
		}

		Reply<T> await() {
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return response != null || error != null;
				}
			});
			return this;
		}
	}

	@Test
	public void chartPageIsParsedWithItsTotal() {
		// The daily chart has 24 songs; the second page of 20 holds the last 4 (Top100's Next).
		Reply<DataLists> reply = new Reply<DataLists>();
		MelonRequestManager.getInstance().getChartDaily2(reply, reply, 20, 20, "test.chart");
		reply.await();
		assertNull(String.valueOf(reply.error), reply.error);
		assertEquals(24, reply.response.totalSize);
		assertEquals(4, reply.response.listData.size());
		assertEquals(100403, reply.response.listData.get(3).getSongId());
		assertEquals("Hujan Bulan Juni", reply.response.listData.get(3).getSongName());
	}

	@Test
	public void serverMessageOfAnErrorReachesTheScreen() {
		Reply<User> reply = new Reply<User>();
		MelonRequestManager.getInstance().authUser(reply, reply, USER, "wrong-password", "test.auth");
		reply.await();
		assertNull(reply.response);
		assertEquals(403, reply.error.networkResponse.statusCode);
		assertEquals("Invalid email or password",
				RequestErrorHelper.getMessage(reply.error, RuntimeEnvironment.getApplication()));
	}

	@Test
	public void songListsSurviveTheIntentToThePlayer() {
		// As Top100 hands the picked songs on (no path yet), and AllSong its stored ones.
		SongParcelableMySong picked = new SongParcelableMySong();
		picked.add(new SongList(100901, "Jalan Pulang", "Raka", "Pulang", null, 509, 221, "Y"));
		picked.add(new SongList(100403, "Hujan Bulan Juni", "Dewi", "Juni", null, 504, 287, "N"));
		SongParcelable stored = new SongParcelable();
		stored.add(new Song(100101, "Pagi yang Cerah", "Andi", "Pagi", "/sdcard/download/ixroto/100101-Pagi yang Cerah.dcf",
				501, 214, 1001, "Y"));
		Bundle bundle = new Bundle();
		bundle.putParcelable("dataParcer", picked);
		bundle.putParcelable("stored", stored);
		Intent sent = new Intent().putExtras(bundle);

		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent got = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		got.setExtrasClassLoader(getClass().getClassLoader());

		SongParcelableMySong list = got.getParcelableExtra("dataParcer");
		assertEquals(2, list.size());
		SongList second = list.get(1);
		assertEquals(100403, second.getSongId());
		assertEquals("Hujan Bulan Juni", second.getSongName());
		assertEquals("Dewi", second.getArtistName());
		assertEquals("Juni", second.getAlbumName());
		assertNull(second.getPath());
		assertEquals(504, second.getAlbumId());
		assertEquals(287, second.getPlayTime());
		assertEquals("N", second.getSlfLyricYN());

		SongParcelable songs = got.getParcelableExtra("stored");
		Song song = songs.get(0);
		assertEquals(100101, song.getSongId());
		assertEquals("/sdcard/download/ixroto/100101-Pagi yang Cerah.dcf", song.getPath());
		assertEquals(214, song.getPlaytime());
		assertEquals(1001, song.getGenreId());
		assertEquals("Y", song.getSlfLyricYN());
	}
}
