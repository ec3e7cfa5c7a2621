/*
 * Shows the songs waiting in the local download queue and refreshes the first row's progress once
 * a second. onCreate builds the screen and calls progress(), which reads the queue from the
 * database into names and starts startPercentProgressUpdater when rows exist. The updater reads a
 * "percent" string from the "download" shared preferences. On "OK", "..." or "RTO" it reloads the
 * list through progress(); on any other value it writes that value into the first row. It then
 * reposts this activity as a Runnable on handler, so run() and the updater form a one-second loop.
 * The flag tunggu stops progress() from starting a second loop, and closenya limits the
 * empty-queue notice to one showing.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.BadTokenException;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorvidor.bean.SongAdapter;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.DownloadBox;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.network.result.DataList;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.R;

import java.util.ArrayList;

public class DownloadQue extends BaseActivity implements Runnable {
	/**
	 * Opened and closed around each use rather than held open for the activity's lifetime.
	 */
	private TodoDbAdapter dbHelper;
	private SharedPreferences pref;
	private int userId, logStatus;
	private ListView lv;
	private Cursor cursor;
	/**
	 * Queue rows in cursor order; index 0 is the row whose progress is shown and the one marked on
	 * an "RTO" value.
	 */
	private ArrayList<DataList> names = new ArrayList<DataList>();
	/**
	 * Holds only the row picked from the context menu; it is cleared on each selection and handed
	 * to DownloadBox.
	 */
	private ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	private SongAdapter adapter1;
	/**
	 * Created on the UI thread in field initialisation, so the posted updater runs there and may
	 * touch the list views.
	 */
	private final Handler handler = new Handler();
	private boolean tunggu, closenya;
	private static final String TAG = "DownloadQue";
	/**
	 * This activity as a Runnable, needed inside the dialog listener, where this would refer to
	 * the listener instead.
	 */
	private Activity act = this;
	
	private MenuFunction menuFunction;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		dbHelper = new TodoDbAdapter(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.songlist_que);
		findViewById(R.id.melonpowered).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.menulabel);
		title.setText(R.string.download_queue);
		title.setVisibility(View.VISIBLE);
		lv = (ListView) findViewById(R.id.listSong);

		// Shared preferences
		pref = getSharedPreferences("login", MODE_PRIVATE);
		// Both values default to 0 when the login preferences hold no entry.
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		
		// Initialization melon menu
		menuFunction = new MenuFunction(this, this, userId, logStatus);
		
		// Initialization sliding up / down view for tab menu
		final LinearLayout tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu);
		final Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		slideInAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.VISIBLE);
				tabMenuLayout.clearAnimation();
			}
		});
		
		final Animation slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		slideOutAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.INVISIBLE);
				tabMenuLayout.clearAnimation();
				
			}
		});

		// Initialization tab menu handler
		ToggleButton tabToggle = (ToggleButton) findViewById(R.id.tabmenu_toggle);
		tabToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					tabMenuLayout.startAnimation(slideInAnimation);
				else
					tabMenuLayout.startAnimation(slideOutAnimation);
			}
		});
		
		// Declaration listener of sliding tab menu
		clickListener cl = new clickListener(getApplicationContext(), this);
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

		tunggu = false;
		closenya = false;
		// Flags are reset before the first load so that the updater and the empty-queue notice can
		// each start once.
		progress();
		registerForContextMenu(lv);
	}

	/**
	 * Each call opens the database, rebuilds names from a fresh cursor and closes both at the end,
	 * so every tick of the loop that calls it sees the current queue.
	 */
	public void progress() {
		dbHelper.open();
		cursor = dbHelper.fetchAllSongProgressQue();
		
		// Cursor management by the activity is used only below API level 11.
		if (Build.VERSION.SDK_INT < 11)
			startManagingCursor(cursor);
		// False when the query returns no rows, which leads to the empty-queue notice instead of a
		// list.
		if (cursor.moveToFirst()) {
			// names is cleared only when rows exist, so on an empty result the previous list stays
			// in memory.
			names.clear();
			do {
				DataList dl = new DataList();
				// Columns are read by index, so these must follow the query's column order;
				// column 10 is not read.
				dl.setSongId(cursor.getInt(0));
				dl.setSongName(cursor.getString(1));
				dl.setArtistId(cursor.getInt(2));
				dl.setArtistName(cursor.getString(3));
				dl.setGenreId(cursor.getInt(4));
				dl.setGenre(cursor.getString(5));
				dl.setAlbumId(cursor.getInt(6));
				dl.setAlbumName(cursor.getString(7));
				dl.setPlaytime(cursor.getInt(8));
				dl.setSlfLyricYN(cursor.getString(11));
				dl.setPlaylistId(cursor.getInt(9));
				// Placeholder shown until the updater writes a real value into the first row.
				dl.setPercent("....");
				names.add(dl);
			} while (cursor.moveToNext());
			LogWrapper.d(TAG, "Names size : " + names.size());
			adapter1 = new SongAdapter(this, names, false, true);
			adapter1.setProgress("0");
			lv.setAdapter(adapter1);
			// Reached only with at least one row, so the updater starts unless tunggu shows a loop
			// is already running.
			if (names.size() > 0 || names.get(0).getPlaylistId() == 2) {
				if (!tunggu) {
					LogWrapper.d(TAG, "Enter Update");
					startPercentProgressUpdater();
				}
			}
		} else {
			LogWrapper.d(TAG, "This is entry to box");
			// closenya is set before show(), so even a failed show counts and later empty reloads
			// stay silent.
			if (!closenya) {
				try {
					Builder pesan = new Builder(this);
					pesan.setMessage(R.string.download_queue_empty)
							.setCancelable(false)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// Stops the pending updater before finishing, so no
											// tick runs against a closing activity.
											handler.removeCallbacks((Runnable) act);
											finish();
										}
									});
					closenya = true;
					AlertDialog alert = pesan.create();
					alert.show();
				} catch (BadTokenException e) {
					LogWrapper.e(TAG, "BadTokenException Occurred : " + e.getMessage(), e);
					Toast.makeText(this, R.string.download_queue_empty, Toast.LENGTH_SHORT).show();
				}
			}
		}
		dbHelper.close();
		cursor.close();
	}

	/**
	 * With playlist id 2 at row 0, both items are enabled. At row 0 with any other id, both are
	 * disabled. At any later row, redownload is disabled and delete enabled whatever the id, since
	 * the second block overrides the first.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		final AdapterView.AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		Object o = lv.getAdapter().getItem(info.position);
		DataList pilihan = (DataList) o;
		menu.setHeaderTitle(R.string.choose_action);
		getMenuInflater().inflate(R.menu.download_context_menu, menu);
		MenuItem redownloadMenuItem = menu.findItem(R.id.ctx_menu_redownload_song);
		MenuItem deleteMenuItem = menu.findItem(R.id.ctx_menu_delete_song);
		if (pilihan.getPlaylistId() != 2) {
			if (redownloadMenuItem != null)
				redownloadMenuItem.setEnabled(false);
			if (deleteMenuItem != null)		
				deleteMenuItem.setEnabled(false);
		}
		if (info.position != 0) {			
			if (redownloadMenuItem != null)
				redownloadMenuItem.setEnabled(false);
			if (deleteMenuItem != null)
				deleteMenuItem.setEnabled(true);
			
		} else if (info.position == 0 && pilihan.getPlaylistId() == 2) {
			if (redownloadMenuItem != null)
				redownloadMenuItem.setEnabled(true);
			if (deleteMenuItem != null)
				deleteMenuItem.setEnabled(true);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Cleared first so DownloadBox receives exactly the one chosen row.
		dataSelected.clear();
		AdapterView.AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		Object o = lv.getAdapter().getItem(info.position);
		final DataList pilihan = (DataList) o;
		dataSelected.add(pilihan);
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.ctx_menu_redownload_song:

			dbHelper.open();
			// Sets the song's download value to 0 before DownloadBox takes the row.
			dbHelper.updateDownload(pilihan.getSongId(), 0);
			dbHelper.close();
			new DownloadBox(dataSelected, this, this, userId);
			break;
		case R.id.ctx_menu_delete_song:

			dbHelper.open();
			dbHelper.deleteSongProggress(pilihan.getSongId());
			dbHelper.close();
			// Reload after deleting; if that removed the last row, progress() shows the
			// empty-queue notice.
			progress();
			break;
		default:
			result = super.onContextItemSelected(item);
			break;
		}

		return result;
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);

		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Drops the main-menu entries that have no use on this screen before the base class
		// prepares the menu.
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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

	/**
	 * With no stored value the default ".." falls to the last branch and shows ".." in row 0. A
	 * stored "OK" is rewritten to "..." and the list reloads; on later ticks "..." keeps matching,
	 * so the list reloads every second until the value changes.
	 */
	public void startPercentProgressUpdater() {
		LogWrapper.d(TAG, "Start Updater");
		tunggu = true;
		// Reassigns pref from the login preferences to the download preferences.
		pref = getSharedPreferences("download", MODE_PRIVATE);
		String percent = pref.getString("percent", "..");
		LogWrapper.d(TAG, "Download Percentage : " + percent);
		
		// "OK" must match exactly, while "..." is compared ignoring case.
		if (percent.equals("OK") || percent.equalsIgnoreCase("...")) {
			LogWrapper.d(TAG, "OK or ...");
			getSharedPreferences("download", MODE_PRIVATE).edit()
					.putString("percent", "...").commit();
			tunggu = true;
			progress();
		} else if (percent.equals("RTO")) {
			LogWrapper.d(TAG, "RTO");
			getSharedPreferences("download", MODE_PRIVATE).edit()
					.putString("percent", "..").commit();
			dbHelper.open();
			dbHelper.updateDownload(names.get(0).getSongId(), 2);
			dbHelper.close();
			tunggu = true;
			progress();

		} else {
			LogWrapper.d(TAG, "Other");
			// Any other value, for example "45", becomes the first row's percent, and a new
			// adapter redraws the list.
			names.get(0).setPercent(percent);
			adapter1 = new SongAdapter(this, names, false, true);
			lv.setAdapter(adapter1);
		}
		// Re-posts itself in every branch, so the loop stops only when the empty-queue dialog's OK
		// handler or onDestroy removes the callback.
		handler.postDelayed(this, 1000);
	}

	@Override
	protected void onDestroy() {
		// Removes the pending tick so the loop does not outlive the activity.
		handler.removeCallbacks(this);
		super.onDestroy();
	}

	@Override
	public void run() {		
		startPercentProgressUpdater();
	}
}
