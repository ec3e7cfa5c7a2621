package com.ixroto.melon;

import static com.ixroto.melon.TestSupport.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lorvidor.http.MainSwitch;
import com.lorvidor.http.Search;
import com.lorvidor.http.SearchByAlbum;
import com.lorvidor.http.SearchByArtist;

/** Search by song, artist and album, from the home screen's Search tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() {
		backend();
	}

	@Test
	public void songSearchSendsSpacesAndPlusIntact() {
		Search search = openSearch();
		assertEquals("Song", ((Spinner) search.findViewById(R.id.searchType)).getSelectedItem().toString());
		find(search, "Song", "jalan pulang");
		waitForRows(search, "Jalan Pulang", "Kampung Halaman", "Sampai Jumpa");
		clickRow(list(search), 0);
		assertEquals(View.VISIBLE, search.findViewById(R.id.btn_play2).getVisibility());
		find(search, "Song", "kamu+aku");
		waitForRows(search, "Kamu+Aku");
		// the new search dropped the checked song, and with it the buttons
		assertNotEquals(View.VISIBLE, search.findViewById(R.id.btn_play2).getVisibility());
	}

	@Test
	public void artistSearchLeadsToTheArtistsAlbumsAndTheirSongs() {
		Search search = openSearch();
		find(search, "Artist", "harbor");
		SearchByArtist artists = next(search, SearchByArtist.class);
		assertEquals(Arrays.asList("Blue Harbor Trio"), waitForRows(artists));
		find(artists, "Artist", "nadia");
		waitForRows(artists, "Nadia Kirana");
		find(artists, "Artist", "harbor");
		waitForRows(artists, "Blue Harbor Trio");
		clickRow(list(artists), 0);
		SearchByAlbum albums = next(artists, SearchByAlbum.class);
		assertEquals(Arrays.asList("Harbor Nights", "Blue Monday Rain"), waitForRows(albums));
		clickRow(list(albums), 0);
		waitForRows(albums, "Harbor Nights", "Blue Harbor", "Midnight Ferry");
		assertEquals(View.VISIBLE, albums.findViewById(R.id.layout_btn).getVisibility());
	}

	@Test
	public void albumSearchLeadsToTheAlbumsSongs() {
		Search search = openSearch();
		find(search, "Album", "satu+satu");
		SearchByAlbum albums = next(search, SearchByAlbum.class);
		assertEquals(Arrays.asList("Satu+Satu"), waitForRows(albums));
		clickRow(list(albums), 0);
		waitForRows(albums, "Kamu+Aku");
		find(albums, "Album", "gema");
		waitForRows(albums, "Gema");
	}

	@Test
	public void emptyKeywordIsRefusedAndNoMatchShowsNoData() {
		Search search = openSearch();
		find(search, "Song", "  ");
		alertWith("keyword is required").dismiss();
		find(search, "Song", "zzzz");
		alertWith("Data tidak ditemukan.");
		assertTrue(names(list(search)).isEmpty());
	}

	/** Home as a guest, then its Search tab. */
	private static Search openSearch() {
		MainSwitch home = guestHome();
		home.findViewById(R.id.tab_search_melon).performClick();
		return next(home, Search.class);
	}

	/** Picks the search type by its label, types the keyword and presses Search. */
	private static void find(Activity search, String type, String keyword) {
		Spinner spinner = (Spinner) search.findViewById(R.id.searchType);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (type.equals(spinner.getItemAtPosition(i).toString())) {
				spinner.setSelection(i);
			}
		}
		((TextView) search.findViewById(R.id.searchText)).setText(keyword);
		search.findViewById(R.id.searchButton).performClick();
	}
}
