package com.lorvidor.http;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorvidor.bean.GenreAdapter;
import com.lorvidor.bean.GenreAdapterAll;
import com.lorvidor.bean.GenreAdapterAll2;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.network.result.DataList;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

import java.util.ArrayList;

public class Library extends BaseActivity {

	private static final String TAG = "Library";

	/**
	 * Drill-down list of artists, albums or genres; hidden until a category other than all songs
	 * is opened.
	 */
	private ListView lv;
	/**
	 * Grid holding the four category entries; set to GONE once a drill-down list is shown.
	 */
	private GridView gv;

	/**
	 * Backs whichever adapter is current: first the four category entries, then cleared and
	 * refilled with the rows of the opened category.
	 */
	private ArrayList<DataList> names = new ArrayList<DataList>();
	private TodoDbAdapter dbHelper;
	/**
	 * Holds the latest artist or album query result.
	 */
	private Cursor cursor;

	private MenuFunction menuFunction;

	private SharedPreferences pref;
	/**
	 * userId and logStatus come from the "login" preferences (default 0) and are forwarded in
	 * every bundle; logMenuLibrary is 0 while the grid shows and 1 after a drill-down was chosen.
	 */
	private int userId, logStatus, logMenuLibrary=0;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		dbHelper = new TodoDbAdapter(this);

		// Remove the Activity Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.songlist_library);

		View melonpowered = (View) findViewById(R.id.melonpowered);
		melonpowered.setVisibility(View.GONE);
		// Load image
		ImageView menuLogo = (ImageView) findViewById(R.id.menulogo);
		menuLogo.setImageResource(R.drawable.logo_header_library);
		menuLogo.setVisibility(View.VISIBLE);

		TextView menuLabel = (TextView) findViewById(R.id.menulabel);
		menuLabel.setText(R.string.library);
		menuLabel.setVisibility(View.VISIBLE);

		lv = (ListView) findViewById(R.id.listSong);
		gv = (GridView) findViewById(R.id.GridView01);

		pref = getSharedPreferences("login", MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);

		// Handles the options menu actions in onOptionsItemSelected using the same user state.
		menuFunction = new MenuFunction(this, this, userId, logStatus);

		// A list click opens songs for the artist or album picked, or hands genre entries to the
		// grid listener.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is a DataList because every adapter set on the list is built from
				// names.
				Object o = parent.getAdapter().getItem(position);
				final DataList pilihan = (DataList) o;

				// genreId, userId and logStatus go to every target; the branches below add the
				// kind-specific keys.
				Bundle bundle = new Bundle();
				bundle.putInt("genreId", pilihan.getGenreId());
				bundle.putInt("userId", userId);
				bundle.putInt("logStatus", logStatus);

				// The album id is checked before the artist id, so an entry with both takes the
				// album path. A genre entry (neither id) is opened by the grid's listener.
				if (pilihan.getAlbumId() > 0) {
					// logLibrary 1 marks "id" as an album id; the artist branch sends 0 and the
					// genre branch 2.
					bundle.putInt("logLibrary", 1);
					bundle.putInt("id", pilihan.getAlbumId());
					bundle.putString("logTitle", pilihan.getGenreName());
					Intent myIntent = new Intent(view.getContext(), SongByLibrary.class);
					myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 0);
				} else if (pilihan.getArtistId() > 0) {
					bundle.putInt("logLibrary", 0);
					bundle.putInt("id", pilihan.getArtistId());
					bundle.putString("logTitle", pilihan.getGenreName());
					Intent myIntent = new Intent(view.getContext(), SongByLibrary.class);
					myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 0);
				} else if (pilihan.getGenreId() > 100) {
					// Reuses the grid listener's genreId > 100 branch; it reads the item through
					// the parent passed here, which is this list, so it gets the same genre entry.
					gv.getOnItemClickListener().onItemClick(parent, view, position, id);
				}
			}
		});

		// TabMenu Slide Up-Down
		final LinearLayout tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu);
		// SlideUp Animation
		final Animation animationSlideIn = AnimationUtils.loadAnimation(this,
				R.anim.slide_up_in);
		// At the end of the slide-in the layout is made visible and its animation cleared, so the
		// menu stays shown once the animation is over.
		animationSlideIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.VISIBLE);
				tabMenuLayout.clearAnimation();
			}
		});
		// SlideDown Animation
		final Animation animationSlideOut = AnimationUtils
				.loadAnimation(this, R.anim.slide_down_out);
		// At the end of the slide-out the layout is set INVISIBLE and the animation cleared, so
		// the menu stays hidden but still takes up its space.
		animationSlideOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.INVISIBLE);
				tabMenuLayout.clearAnimation();
			}
		});

		// Checked slides the tab menu in, unchecked slides it out.
		ToggleButton tabMenuToggle = (ToggleButton) findViewById(R.id.tabmenu_toggle);
		tabMenuToggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							tabMenuLayout.startAnimation(animationSlideIn);
						} else {
							tabMenuLayout.startAnimation(animationSlideOut);
						}
					}
				});
		
		//Onclick Listener
		clickListener cl = new clickListener(getApplicationContext(), this);
		// One listener, given the user state, serves the other tab buttons.
		cl.setUserLog(userId, logStatus);

		ImageButton ib1 = (ImageButton) findViewById(R.id.tab_home_melon);
		ib1.setOnClickListener(cl);
		ImageButton ib2 = (ImageButton) findViewById(R.id.tab_library_melon);
		// The library tab is marked selected and gets no listener, since this screen is the
		// library.
		ib2.setSelected(true);
		ImageButton ib3 = (ImageButton) findViewById(R.id.tab_playlist_melon);
		ib3.setOnClickListener(cl);
		ImageButton ib4 = (ImageButton) findViewById(R.id.tab_playing_melon);
		ib4.setOnClickListener(cl);
		ImageButton ib5 = (ImageButton) findViewById(R.id.tab_search_melon);
		ib5.setOnClickListener(cl);

		// The field still has its initial 0 here, so the category grid is always built in
		// onCreate.
		if(logMenuLibrary==0) { 
			// Ids 1 to 4 pick the branches of the grid listener below; ids above 100 there are
			// genre rows.
			DataList dl1 = new DataList();
			dl1.setGenreId(1);
			dl1.setGenreName(getString(R.string.all_song));
			dl1.setImagelist(R.drawable.ic_library_allsong);
			names.add(dl1);

			DataList dl2 = new DataList();
			dl2.setGenreId(2);
			dl2.setGenreName(getString(R.string.artist));
			dl2.setImagelist(R.drawable.ic_library_artists);
			names.add(dl2);

			DataList dl3 = new DataList();
			dl3.setGenreId(3);
			dl3.setGenreName(getString(R.string.albums));
			dl3.setImagelist(R.drawable.ic_library_albums);
			names.add(dl3);

			DataList dl4 = new DataList();
			dl4.setGenreId(4);
			dl4.setGenreName(getString(R.string.genre));
			dl4.setImagelist(R.drawable.ic_library_genre);
			names.add(dl4);

			GenreAdapterAll2 itemList = new GenreAdapterAll2(this, names);
			gv.setAdapter(itemList );
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Object o = parent.getAdapter().getItem(position);
					final DataList pilihan = (DataList) o;

					Bundle bundle = new Bundle();
					bundle.putInt("genreId", pilihan.getGenreId());
					bundle.putInt("userId", userId);
					bundle.putInt("logStatus", logStatus);

					// All songs keeps logMenuLibrary at 0, so Back from this screen still finishes
					// it.
					if(pilihan.getGenreId() == 1) {
						logMenuLibrary = 0;
						bundle.putInt("logMySong", 2);
						Intent myIntent = new Intent(view.getContext(), AllSong.class);
						myIntent.putExtras(bundle);
						startActivityForResult(myIntent, 0);
					} else if(pilihan.getGenreId() == 2) {
						dbHelper.open();
						cursor = dbHelper.fetchAllArtist();

						// Below API level 11 the activity is asked to manage the cursor's
						// lifecycle; newer levels skip it.
						if (Build.VERSION.SDK_INT < 11) {
							startManagingCursor(cursor);
						}
						// An empty result leaves names, the grid and logMenuLibrary unchanged and
						// only shows the dialog.
						if (cursor.moveToFirst()) {
							names.clear();
							logMenuLibrary = 1;
							do {
								DataList dl = new DataList();
								// Column 0 serves as both genreId and artistId, and column 1 as
								// the name; for a row (7, "A"), artistId 7 sends a later click on
								// the list down the artist branch.
								dl.setGenreId(cursor.getInt(0));
								dl.setGenreName(cursor.getString(1));
								dl.setArtistId(cursor.getInt(0));
								dl.setImagelist(R.drawable.artists);

								names.add(dl);
							} while (cursor.moveToNext());

							// Swaps the grid for the list, so later clicks reach the list
							// listener.
							gv.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);

							GenreAdapterAll itemList = new GenreAdapterAll(Library.this, names);
							lv.setAdapter(itemList);
						} else {
							AlertDialog.Builder pesan = new AlertDialog.Builder(Library.this);
							pesan.setMessage(R.string.empty_song_list)
							.setCancelable(false)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								// The OK button only dismisses the dialog.
								public void onClick(DialogInterface dialog, int which) { }
							});
							AlertDialog alert = pesan.create();
							alert.show();
						}
						// Closed after the cursor has been fully read into names.
						dbHelper.close();
					} else if(pilihan.getGenreId() == 3) {
						dbHelper.open();
						cursor = dbHelper.fetchAllAlbum();

						if (Build.VERSION.SDK_INT < 11) {
							startManagingCursor(cursor);
						}
						if (cursor.moveToFirst()) {
							names.clear();
							logMenuLibrary = 1;
							do {
								DataList dl = new DataList();
								dl.setGenreId(cursor.getInt(0));
								dl.setGenreName(cursor.getString(1));
								// albumId set from column 0 makes the list listener take its album
								// branch for these entries.
								dl.setAlbumId(cursor.getInt(0));
								dl.setImagelist(R.drawable.albums);

								names.add(dl);
							} while (cursor.moveToNext());

							gv.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);

							GenreAdapterAll itemList = new GenreAdapterAll(Library.this, names);
							lv.setAdapter(itemList);
						} else {
							AlertDialog.Builder pesan = new AlertDialog.Builder(Library.this);
							pesan.setMessage(R.string.empty_song_list)
							.setCancelable(false)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) { }
							});
							AlertDialog alert = pesan.create();
							alert.show();
						}
						dbHelper.close();
					} else if(pilihan.getGenreId() == 4) {
						// Set before the task finishes, so Back while genres load already starts
						// Library again instead of finishing.
						logMenuLibrary = 1;
						GenreTask genreTask = new GenreTask();
						genreTask.execute(new String[] { ("http://mapi3.musicservice.example:8000/mapi/songs/new" + Utils.getAuthMapi(Melon.ClientType.C) + "&limit=20") });
					} else if(pilihan.getGenreId()>100) {
						// logLibrary 2 marks "id" as a genre id.
						bundle.putInt("logLibrary", 2);
						bundle.putInt("id", pilihan.getGenreId());
						bundle.putString("logTitle", pilihan.getGenreName());
						Intent myIntent = new Intent(view.getContext(), SongByLibrary.class);
						myIntent.putExtras(bundle);
						startActivityForResult(myIntent, 0);
					}
				}
			});
		}
	}

	// Create the menu based on the XML definition
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Takes the add-song, create-playlist, sleep and scan-SD items out of the shared main menu
		// before it is shown.
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
		return super.onPrepareOptionsMenu(menu);
	}

	// Reaction to the menu selection
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the four handled items; any other id falls through to the superclass
		// result.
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
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		LogWrapper.i(TAG, "onBackPressed");
		// With the grid showing, Back leaves the screen.
		if (logMenuLibrary == 0) {
			finish();
		} else if (logMenuLibrary == 2) {
			// Starts Library with FLAG_ACTIVITY_CLEAR_TOP, carrying logClose 1 and the current
			// logMenuLibrary; a newly created Library builds the category grid, since the field
			// starts at 0.
			Bundle bundle = new Bundle();
			bundle.putInt("userId", userId);
			bundle.putInt("logStatus", logStatus);
			bundle.putInt("logClose", 1);
			bundle.putInt("logLibrary", logMenuLibrary);
			Intent myIntent = new Intent(Library.this, Library.class);
			myIntent.putExtras(bundle);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
		} else {
			// Same restart as the branch above, used for a drill-down (logMenuLibrary 1).
			Bundle bundle = new Bundle();
			bundle.putInt("userId", userId);
			bundle.putInt("logStatus", logStatus);
			bundle.putInt("logClose", 1);
			bundle.putInt("logLibrary", logMenuLibrary);
			Intent myIntent = new Intent(Library.this, Library.class);
			myIntent.putExtras(bundle);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
		}
	}

	/**
	 * Reads every genre row off the UI thread and builds an entry for each, its name prefixed with
	 * a region from the id's leading digits. onPostExecute then swaps the entries into the list or
	 * shows a dialog. The result is "1" when the cursor had rows and "0" when it had none.
	 */
	private class GenreTask extends AsyncTask<String, Void, String> {

		private final String TAG = GenreTask.class.getName();

		/**
		 * Filled on the background thread and copied into names only in onPostExecute, so names
		 * changes only on the UI thread.
		 */
		private final ArrayList<DataList> genres = new ArrayList<DataList>();
		/**
		 * Opened in doInBackground and closed in onPostExecute, whichever way that goes.
		 */
		private final TodoDbAdapter genreDb = new TodoDbAdapter(Library.this);

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... urls) {
			genreDb.open();
			Cursor cursor = genreDb.fetchAllGenre();

			if (Build.VERSION.SDK_INT < 11) {
				startManagingCursor(cursor);
			}
			String strResult = "0";
			if (cursor.moveToFirst()) {
				do {
					DataList dl = new DataList();
					dl.setGenreId(cursor.getInt(0));
					dl.setImagelist(R.drawable.genres);
					LogWrapper.d(TAG, "Genre ID : "	+ cursor.getInt(0));
					// The string form is used for prefix checks; an id with fewer than two digits,
					// or a "30" id with fewer than four, makes substring throw, and the outer
					// catch logs it and skips the row.
					String genreId = "" + cursor.getInt(0);
					String albumGenre = "";
					LogWrapper.d(TAG, "Genre ID : " + genreId);
					try {
						// Prefix the genre name with its region, taken from the id's leading digits
						if (genreId.substring(0, 2).equals("10"))
							albumGenre = "Indonesia - ";
						else if (genreId.substring(0, 2).equals("20"))
							albumGenre = "Barat - ";
						else if (genreId.substring(0, 2).equals("30")) {
							// Within "30" ids the next two digits choose the prefix; for example
							// "3020" gives "Chinese - ", and other "30" ids keep the empty prefix.
							if (genreId.substring(0, 4).equals("3010"))
								albumGenre = "Korea - ";
							else if (genreId.substring(0, 4).equals("3020"))
								albumGenre = "Chinese - ";
							else if (genreId.substring(0, 4).equals("3030"))
								albumGenre = "Jepang - ";
							else if (genreId.substring(0, 4).equals("3040"))
								albumGenre = "India - ";
						}
						// A separate chain from the one above, but its leading digits differ, so
						// at most one prefix is set; for example "2015" gives "Barat - " and
						// "9015" gives none.
						if (genreId.substring(0, 2).equals("40"))
							albumGenre = "Religi - ";
						else if (genreId.substring(0, 2).equals("50"))
							albumGenre = "Indie - ";
						else if (genreId.substring(0, 2).equals("60"))
							albumGenre = "Traditional - ";
						else if (genreId.substring(0, 2).equals("70"))
							albumGenre = "Soundtrack - ";
						else if (genreId.substring(0, 2).equals("80"))
							albumGenre = "Klasik - ";

						// A failed name lookup logs and skips only this row; the loop goes on with
						// the next one.
						try {
							dbFunct getGenre = new dbFunct(
									getApplicationContext());
							// The display name is the region prefix plus the name that
							// dbFunct.getGenre returns for the id.
							dl.setGenreName(albumGenre
									+ getGenre.getGenre(genreId));
							dl.setImagelist(R.drawable.genres);
							genres.add(dl);

						} catch (Exception e) {
							LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
						}
					} catch (Exception e) {
						LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
					}
				} while (cursor.moveToNext());

				// Set whenever the cursor had any row, even if some rows were skipped by the
				// catches.
				strResult = "1";
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(final String entity) {
			// Runs on the UI thread, replaces names with the collected genres and shows them with
			// GenreAdapter.
			if (entity.equals("1")) {
				names.clear();
				names.addAll(genres);
				gv.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);

				GenreAdapter itemList = new GenreAdapter(Library.this, names);
				lv.setAdapter(itemList);
			} else {
				// With no genre rows, OK starts Library again with logMenuLibrary 1, which was set
				// before the task ran.
				AlertDialog.Builder pesan = new AlertDialog.Builder(
						Library.this);
				pesan.setMessage(
						R.string.empty_song_list)
						.setCancelable(false)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Bundle bundle = new Bundle();
								bundle.putInt("userId", userId);
								bundle.putInt("logStatus", logStatus);
								bundle.putInt("logClose", 1);
								bundle.putInt("logLibrary", logMenuLibrary);
								Intent myIntent = new Intent(
										Library.this,
										Library.class);
								myIntent.putExtras(bundle);
								myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(myIntent);
							}
						});
				AlertDialog alert = pesan.create();
				alert.show();
			}
			// Closes the adapter opened in doInBackground in both outcomes.
			genreDb.close();
		}
	}
}
