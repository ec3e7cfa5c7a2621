/*
 * Shows a paged list of new songs for one genre, fetched through a request manager, and lets the
 * user tick songs to download, add to a playlist or play. onCreate reads the genre and page size,
 * sends the first page request and wires up the list, paging, action and tab buttons. The success
 * listener replaces the shown page, updates the paging buttons and caches the first page in the
 * local database; the error listener falls back to that cache. The paging buttons and both
 * listeners share offset, shownOffset, limit and totalSize, while dataSelected keeps ticked rows
 * across pages.
 */
package com.lorvidor.http;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.bean.SongList;
import com.lorvidor.bean.SongParcelableMySong;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.DownloadBox;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.network.MelonRequestManager;
import com.lorvidor.network.RequestErrorHelper;
import com.lorvidor.network.RequestManager;
import com.lorvidor.network.result.DataList;
import com.lorvidor.network.result.DataLists;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.R;

import java.util.ArrayList;

public class SongByGenreNew extends BaseActivity {

	private final static String TAG = "SongByGenreNew";

	/**
	 * Each request carries one of these tags so onDestroy can cancel whatever is still pending for
	 * the initial load, next page or previous page.
	 */
	private final String REQUEST_TAG_SONGNEW_LOAD = "melon.song.new.load";
	private final String REQUEST_TAG_SONGNEW_NEXT = "melon.song.new.next";
	private final String REQUEST_TAG_SONGNEW_PREV = "melon.song.new.previous";

	private int genreId, userId, logStatus;
	private String loggenre, songId;
	private ListView lv;
	private Login login;
	private TodoDbAdapter dbHelper;
	/**
	 * names holds the rows of the page on screen and backs the adapter; dataSelected collects
	 * ticked rows and outlives page changes; playList is only handed on to the add-to-playlist
	 * action.
	 */
	private ArrayList<DataList> names = new ArrayList<DataList>();
	private ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	private ArrayList<DataList> playList = new ArrayList<DataList>();
	private SharedPreferences pref;
	private Button buttonNext, buttonPrev;
	private ImageButton buttonDownload, buttonAdd, buttonPlay;
	private MenuFunction menuFunction;
	/**
	 * offset is the first row of the requested page, limit the page size and totalSize the row
	 * count reported by the server.
	 */
	private int offset = 0, limit = 20, totalSize = 0;
	/**
	 * Offset of the page actually on screen, used to roll offset back when a response is rejected.
	 */
	private int shownOffset = 0;
	private SongParcelableMySong dataParcer3 = new SongParcelableMySong();
	private ProgressDialog progressDialog = null;

	public SongByGenreNew() {
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.songlist_all);
		
		// DB 
		dbHelper = new TodoDbAdapter(this);

		// The page size comes from the first entry of the stored settings, replacing the default
		// of 20.
		limit = Setting.getSetting(this)[0];

		progressDialog = new ProgressDialog(this);

		// The extras are used without a null check, so the starting intent must carry them,
		// including genreId and loggenre.
		Bundle bundle = this.getIntent().getExtras();

		// When flagged as the new-song screen, the powered-by header is hidden and a titled label
		// is shown instead.
		if (bundle.getBoolean("NewSong")) {
			// Playing Header Layout
			findViewById(R.id.melonpowered).setVisibility(View.GONE);
			TextView title = (TextView) findViewById(R.id.menulabel);
			title.setText(R.string.new_song);
			title.setVisibility(View.VISIBLE);
			// Playing Header Layout
		}

		pref = getSharedPreferences("login", Context.MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);

		genreId = bundle.getInt("genreId");
		loggenre = bundle.getString("loggenre");
		menuFunction = new MenuFunction(this, this, userId, logStatus);

		lv = (ListView) findViewById(R.id.listSong);

		LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater.inflate(R.layout.btn_nextprev, null, false);

		lv.addFooterView(footerView);

		buttonNext = (Button) findViewById(R.id.next);
		buttonPrev = (Button) findViewById(R.id.prev);
		buttonDownload = (ImageButton) findViewById(R.id.btn_download);
		buttonAdd = (ImageButton) findViewById(R.id.btn_add);
		buttonPlay = (ImageButton) findViewById(R.id.btn_play2);
		// Download and add stay hidden until a row is ticked; onResume hides all three action
		// buttons whenever nothing is selected.
		buttonDownload.setVisibility(View.INVISIBLE);
		buttonAdd.setVisibility(View.INVISIBLE);

		// progress is dismissed once the first page has loaded
		showProgress(true);
		// First page request at offset 0; whichever listener answers closes the progress dialog.
		MelonRequestManager.getInstance().getNewSong2(successLoadSongNewListener(), errorLoadSongNewListener(), offset, limit, null, genreId, REQUEST_TAG_SONGNEW_LOAD);

		lv.setOnItemClickListener(new OnItemClickListener() {

			RelativeLayout rowLayout;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object o = ((Adapter) parent.getAdapter()).getItem(position);
				DataList pilihan = (DataList) o;

				if (view != null && o != null) {
					rowLayout = (RelativeLayout) view;

					CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);

					// The row's checkbox decides the toggle, and the matching entry in names gets
					// the same flag so the state lives in the data as well as the view.
					if (checkbox.isChecked()) {
						checkbox.setChecked(false);
						dataSelected.remove(pilihan);
						names.get(position).setCheckBefore(false);
						// The action buttons fade out only when the last ticked row is removed,
						// and fade in whenever the selection is non-empty.
						if (dataSelected.size() == 0) {
							// animation
							Utils.fadeOut(buttonDownload, buttonAdd, buttonPlay);
						}
					} else {
						checkbox.setChecked(true);
						dataSelected.add(pilihan);
						names.get(position).setCheckBefore(true);
						if (dataSelected.size() > 0) {
							// animation
							Utils.fadeIn(buttonDownload, buttonAdd, buttonPlay);
						}

						LogWrapper.d(TAG, "Selected Data Added : " + pilihan.getSongId());
					}
				}
			}
		});

		buttonNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offset moves forward before the check: with offset 0, limit 20 and totalSize 45
				// it becomes 20, which is below 45, so rows 20 to 39 are requested.
				offset = offset + limit;
				if (offset < totalSize) {
					showProgress(true);
					MelonRequestManager.getInstance().getNewSong2(successLoadSongNewListener(), errorLoadSongNewListener(), offset, limit, null, genreId, REQUEST_TAG_SONGNEW_NEXT);
				}
			}
		});
		buttonNext.setVisibility(View.GONE);

		buttonPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stepping back from offset 20 with limit 20 gives 0, which passes the check and
				// requests the first page.
				offset = offset - limit;
				if (offset >= 0) {
					showProgress(true);
					MelonRequestManager.getInstance().getNewSong2(successLoadSongNewListener(), errorLoadSongNewListener(), offset, limit, null, genreId, REQUEST_TAG_SONGNEW_PREV);
				}
			}
		});
		buttonPrev.setVisibility(View.GONE);

		buttonDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login state is read from the preferences at click time rather than from the
				// userId field, so a login made after the screen opened counts; a value of 0 or
				// less shows a dialog whose OK opens the Login screen.
				int pref = getSharedPreferences("login", Context.MODE_PRIVATE).getInt("userId", 0);
				if (pref <= 0) {
					AlertDialog.Builder pesan = new AlertDialog.Builder(SongByGenreNew.this);
					pesan.setMessage(R.string.login_required_msg).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Login login = new Login(SongByGenreNew.this, SongByGenreNew.this, SongByGenreNew.class, 0, null);
							login.show();
						}
					});
					AlertDialog alert = pesan.create();
					alert.show();
				} else {
					// DownloadBox is given the ticked rows and the current user id; its
					// constructor does the work.
					new DownloadBox(dataSelected, SongByGenreNew.this, SongByGenreNew.this, getSharedPreferences("login", Context.MODE_PRIVATE).getInt("userId", 0));
				}
			}
		});

		buttonAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int pref = getSharedPreferences("login", Context.MODE_PRIVATE).getInt("userId", 0);
				if (pref <= 0) {
					AlertDialog.Builder pesan = new AlertDialog.Builder(SongByGenreNew.this);
					pesan.setMessage(R.string.login_required_msg).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Login login = new Login(SongByGenreNew.this, SongByGenreNew.this, SongByGenreNew.class, 0, null);
							login.show();
						}
					});
					AlertDialog alert = pesan.create();
					alert.show();
				} else {
					// A new MenuFunction is built with the user id and login status read now, and
					// the ticked rows are passed to the add-to-playlist action.
					new MenuFunction(SongByGenreNew.this, SongByGenreNew.this, getSharedPreferences("login", Context.MODE_PRIVATE).getInt("userId", 0),
							getSharedPreferences("login", Context.MODE_PRIVATE).getInt("logStatus", 0)).doMenuAddToPlaylist(SongByGenreNew.class, playList, dataSelected, songId);
				}
			}
		});

		buttonPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first ticked row is the starting song, at position 0 with restart set to 1;
				// dataSelected.get(0) needs at least one ticked row.
				Bundle bundle = new Bundle();
				bundle.putInt("userId", userId);
				bundle.putInt("logStatus", logStatus);
				bundle.putInt("pos", 0);
				bundle.putInt("songId", dataSelected.get(0).getSongId());
				bundle.putInt("albumID", dataSelected.get(0).getAlbumId());
				bundle.putInt("playTime", dataSelected.get(0).getPlaytime());
				bundle.putInt("restart", 1);
				bundle.putString("songName", dataSelected.get(0).getSongName());
				bundle.putString("albumName", dataSelected.get(0).getAlbumName());
				bundle.putString("artistName", dataSelected.get(0).getArtistName());

				// The playing table is emptied and then refilled with every ticked row in
				// selection order, using the loop index as the stored position.
				dbHelper.open();
				dbHelper.deleteAllPlaying();
				dbHelper.close();
				dataParcer3 = new SongParcelableMySong();

				for (int i = 0; i < dataSelected.size(); i++) {
					dbHelper.open();
					dbHelper.addPlaying(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), 0, dataSelected.get(i).getArtistName(), 0, "", dataSelected.get(i).getAlbumId(),
							dataSelected.get(i).getAlbumName(), dataSelected.get(i).getPlaytime(), 1, i);
					dbHelper.close();

					SongList s = new SongList(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), dataSelected.get(i).getArtistName(), dataSelected.get(i).getAlbumName(), null,
							dataSelected.get(i).getAlbumId(), dataSelected.get(i).getPlaytime(), dataSelected.get(i).getSlfLyricYN());
					// The same rows also go into the parcelable list that is sent with the intent
					// to StreamingDummy.
					dataParcer3.add(s);
				}
				LogWrapper.d(TAG, "TextLyric = " + dataSelected.get(0).getSlfLyricYN());
				bundle.putParcelable("dataParcer", dataParcer3);
				Intent myIntent = new Intent(SongByGenreNew.this, StreamingDummy.class);
				myIntent.putExtras(bundle);
				startActivity(myIntent);
			}
		});

		// FLOATING MENU
		final LinearLayout tabMenuLayout = (LinearLayout)findViewById(R.id.tab_menu);
		// The slide-in makes the tab menu visible only when the animation ends, and the slide-out
		// hides it only at its end, so the layout stays on screen while it animates out.
		Animation slideInMenuAnimation2 = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		slideInMenuAnimation2.setAnimationListener(new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {}
		public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.VISIBLE);
				tabMenuLayout.clearAnimation();
			}
		});
		Animation slideOutMenuAnimation2 = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		slideOutMenuAnimation2.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.INVISIBLE);
				tabMenuLayout.clearAnimation();
			}
		});
		ToggleButton tabToggle = (ToggleButton)findViewById(R.id.tabmenu_toggle);
		// Checking the toggle slides the menu in; unchecking slides it out.
		tabToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			   @Override
			   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				   if(isChecked){
					   tabMenuLayout.startAnimation(slideInMenuAnimation2);
				   }
				   else{
					   tabMenuLayout.startAnimation(slideOutMenuAnimation2);
				   }
			   }
			});	
		// END OF FLOAT MENU
		
		// Onclick event for tab
		clickListener cl = new clickListener(getApplicationContext(), this);
		// One listener, given the user id and login status, serves all five tab buttons.
		cl.setUserLog(userId, logStatus);
		ImageButton buttonHome = (ImageButton) findViewById(R.id.tab_home_melon);
		buttonHome.setOnClickListener(cl);
		ImageButton buttonLibrary = (ImageButton) findViewById(R.id.tab_library_melon);
		buttonLibrary.setOnClickListener(cl);
		ImageButton buttonPlayList = (ImageButton) findViewById(R.id.tab_playlist_melon);
		buttonPlayList.setOnClickListener(cl);
		ImageButton buttonPlaying = (ImageButton) findViewById(R.id.tab_playing_melon);
		buttonPlaying.setOnClickListener(cl);
		ImageButton buttonSearch = (ImageButton) findViewById(R.id.tab_search_melon);
		buttonSearch.setOnClickListener(cl);
		// Onclick event for tab
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Adding songs, creating playlists, sleep and SD scan are taken out of the menu before it
		// is shown here.
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; any other item is left to the superclass.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_home:
			menuFunction.doMenuMelon();
			break;
		case R.id.menu_setting:
			menuFunction.doMenuSetting();
			break;
		case R.id.menu_about:
			menuFunction.doMenuAbout();
			break;
		case R.id.menu_close:
			menuFunction.doMenuClose();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the screen clears every selection in dataSelected, names and the list;
		// with nothing selected, the three action buttons are hidden.
		menuFunction.doMenuDeselectAll(dataSelected, names, lv);
		if (dataSelected.size() == 0) {
			buttonDownload.setVisibility(View.INVISIBLE);
			buttonAdd.setVisibility(View.INVISIBLE);
			buttonPlay.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		if (progressDialog.isShowing() && progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		// Cancelling all three tags stops Volley from delivering late responses to listeners that
		// would touch this destroyed activity's views.
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SONGNEW_LOAD);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SONGNEW_NEXT);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SONGNEW_PREV);

		super.onDestroy();
	}

	/**
	 * One dialog is reused for every request: true shows it, false dismisses it only if it is
	 * showing.
	 */
	private void showProgress(boolean show) {
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getApplicationContext().getString(R.string.retrieving_data));
		if (show) {
			progressDialog.show();
		} else if (progressDialog.isShowing() && progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Writes to the cache only when offset is 0: the genre's old rows are deleted and the first
	 * page is stored, so the cache always matches the latest first page that the error listener
	 * reads back.
	 */
	public void saveDB(ArrayList<DataList> data) {
		if (offset == 0) {

			dbHelper.open();
			dbHelper.deleteGenreNew(genreId);

			for (int i = 0; i < data.size(); i++) {
				dbHelper.createGenreNew(data.get(i).songId, data.get(i).songName, data.get(i).artistName, data.get(i).albumName, genreId, data.get(i).playtime);
			}

			LogWrapper.d(TAG, "tb_song_genre_new added; genre : " + genreId);

			dbHelper.close();
		}
	}

	private Response.Listener<DataLists> successLoadSongNewListener() {
		return new Response.Listener<DataLists>() {
			@Override
			public void onResponse(DataLists response) {
				// A page is accepted when it has rows, or when the server reports zero songs in
				// total. Only then is the list cleared.
				if (!response.listData.isEmpty() || response.totalSize == 0) {
					// The accepted page replaces the previous one completely; ticks are carried
					// over only through dataSelected.
					names.clear();
					totalSize = response.totalSize;
					// Records the offset of the page now shown, so a later rejected response can
					// restore it.
					shownOffset = offset;
					// With limit 20 and totalSize 45, offset 20 gives 40, below 45, so Next stays
					// visible; offset 40 gives 60, so Next is hidden.
					if (offset + limit >= totalSize) {
						buttonNext.setVisibility(View.GONE);
					} else {
						buttonNext.setVisibility(View.VISIBLE);
					}
					// The first page hides Prev because 0 minus 20 is negative; at offset 20 the
					// result is 0, so Prev is shown.
					if (offset - limit < 0) {
						buttonPrev.setVisibility(View.GONE);
					} else {
						buttonPrev.setVisibility(View.VISIBLE);
					}
					// A total of zero shows a not-found dialog and leaves an empty adapter on the
					// list.
					if (totalSize == 0) {
						AlertDialog.Builder pesan = new AlertDialog.Builder(SongByGenreNew.this);
						pesan.setMessage(R.string.data_not_found).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
						AlertDialog alert = pesan.create();
						alert.show();
					} else {
						// Rows on this page whose songId matches a ticked row are flagged as
						// checked, so a selection made on another page shows again when that page
						// returns.
						for (DataList l : response.listData) {
							for (int i = 0; i < dataSelected.size(); i++) {
								if (dataSelected.get(i).songId == l.songId) {
									l.setCheckBefore(true);
								}
							}

							names.add(l);
						}
					}

					// A new adapter is built for each page and given the current offset.
					SongAdapter adapter = new SongAdapter(SongByGenreNew.this, names, false, false, offset);
					lv.setAdapter(adapter);

					// Only the first page is written, because saveDB skips any non-zero offset.
					saveDB(names);

				} else {
					// A rejected page restores offset from shownOffset, so the paging arithmetic
					// carries on from the page still on screen: shown 20, Next asks for 40, gets
					// nothing, and offset goes back to 20.
					offset = shownOffset;
				}
				showProgress(false);
			}
		};
	}

	/**
	 * Reads the stored user row: an auto-login flag of 1 in column 7 sends an auth request using
	 * columns 1 and 2 with the Login object's listeners; any other flag, or no row, opens the
	 * Login screen instead.
	 */
	public void cekUser() {
		dbHelper.open();

		Cursor c = dbHelper.getUser();
		if (Build.VERSION.SDK_INT < 11) {
			// Below API level 11 the activity manages the cursor's lifecycle.
			startManagingCursor(c);
		}
		if (c.moveToFirst()) {

			String user = c.getString(1);
			String toEnc = c.getString(2);
			int aLog = c.getInt(7);
			LogWrapper.d(TAG, "Auto Login : " + c.getInt(7));

			if (aLog == 1) {
				login = new Login(this, this, this.getClass(), 0, null);
				MelonRequestManager.getInstance().authUser(login.successLoginListener(), login.errorLoginListener(), user, toEnc, "melon.auth.user");

			} else {
				login = new Login(this, this, this.getClass(), 0, null);
				login.show();
			}
		} else {
			login = new Login(this, this, this.getClass(), 0, null);
			login.show();
		}

		dbHelper.close();
	}

	private Response.ErrorListener errorLoadSongNewListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				// The progress dialog is closed first, and the message is built from the Volley
				// error before the cache is read.
				showProgress(false);

				String errorMsg = RequestErrorHelper.getMessage(error, SongByGenreNew.this);

				// fall back to the cached list of this genre
				dbHelper.open();

				// The cached rows are read back with columns 0, 1, 2, 3 and 5 used as id, name,
				// artist, album and playtime; if the cache is empty, the list on screen is left as
				// it was.
				Cursor cur = dbHelper.getGenreNew(genreId);
				if (cur.moveToFirst()) {
					names.clear();
					do {
						DataList dl = new DataList();
						dl.setSongId(cur.getInt(0));
						dl.setSongName(cur.getString(1));
						dl.setArtistName(cur.getString(2));
						dl.setAlbumName(cur.getString(3));
						dl.setPlaytime(cur.getInt(5));
						names.add(dl);
					} while (cur.moveToNext());

					// This adapter is built without an offset, unlike the one used for server
					// pages.
					SongAdapter adapter = new SongAdapter(SongByGenreNew.this, names, false, false);
					lv.setAdapter(adapter);

					// The cache holds only the first page, so both offsets go back to 0 and Prev
					// is hidden; Next keeps whatever visibility it had.
					offset = shownOffset = 0;
					buttonPrev.setVisibility(View.GONE);
				}

				dbHelper.close();

				// The error message is shown whether or not cached rows were found.
				AlertDialog.Builder pesan = new AlertDialog.Builder(SongByGenreNew.this);
				pesan.setMessage(errorMsg).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
				AlertDialog alert = pesan.create();
				alert.show();
			}
		};
	}

}
