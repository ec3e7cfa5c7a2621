package com.lorvidor.http;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorvidor.bean.PlayListAdapter;
import com.lorvidor.bean.Song;
import com.lorvidor.bean.SongAdapterList;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.network.result.DataList;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.R;

import java.util.ArrayList;

public class AndroidPlaylist extends BaseActivity {
	private static final String TAG = "AndroidPlaylist";
	private ListView lv;
	private AlertDialog alert;
	private TodoDbAdapter dbHelper;
	/**
	 * Filled from the playlist cursor in onCreate and handed to PlayListAdapter; cleared first so
	 * the list only holds rows from the current query.
	 */
	private ArrayList<DataList> names = new ArrayList<DataList>();
	/**
	 * Both stay 0 unless the activity was started with extras. They are passed on to the tab
	 * listener, MenuFunction and every intent this screen starts.
	 */
	private int userId = 0, logStatus = 0;
	private SharedPreferences pref;
	private MenuFunction menuFunction;

	@Override @SuppressWarnings("deprecation")
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.songlist_playlist);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //set orientation to Portrait

		// disable "Melon Powered"
		findViewById(R.id.melonpowered).setVisibility(View.GONE);

		// set menu title
		TextView title = (TextView) this.findViewById(R.id.menulabel);
		title.setText(R.string.android_playlist);
		title.setVisibility(View.VISIBLE);

		// add db adapter
		dbHelper = new TodoDbAdapter(this);

		// register preferences manager
		if(getIntent().getExtras() != null){
			pref = getSharedPreferences("login", Context.MODE_PRIVATE);
			userId = pref.getInt("userId", 0);
			logStatus = pref.getInt("logStatus", 0);
		}

		// register tab menu
		final ViewGroup tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu);
		// The tab bar's visibility changes only when an animation ends, so it keeps its old state
		// during the slide. clearAnimation then drops the finished animation from the view.
		final Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}

			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.VISIBLE);
				tabMenuLayout.clearAnimation();
			}
		});

		final Animation slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}

			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.INVISIBLE);
				tabMenuLayout.clearAnimation();
			}
		});

		// Checked slides the tab bar in and unchecked slides it out. The toggle's state is the
		// only record of whether the bar is shown.
		ToggleButton tabToggle = (ToggleButton) findViewById(R.id.tabmenu_toggle);
		tabToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					tabMenuLayout.startAnimation(slideInAnimation);
				else
					tabMenuLayout.startAnimation(slideOutAnimation); 
			}
		});

		// One listener serves all five tab buttons. It receives the user values here, before any
		// button can be tapped.
		clickListener cl = new clickListener(this.getApplicationContext(), this);
		cl.setUserLog(userId, logStatus);

		ImageButton btnMenuHome = (ImageButton) findViewById(R.id.tab_home_melon);
		btnMenuHome.setOnClickListener(cl);

		ImageButton btnMenuLibrary = (ImageButton) findViewById(R.id.tab_library_melon);
		btnMenuLibrary.setOnClickListener(cl);

		ImageButton btnMenuPlaylist = (ImageButton) findViewById(R.id.tab_playlist_melon);
		btnMenuPlaylist.setOnClickListener(cl);
		// Marks the playlist tab as the current screen.
		btnMenuPlaylist.setSelected(true);

		ImageButton btnMenuPlaying = (ImageButton) findViewById(R.id.tab_playing_melon);
		btnMenuPlaying.setOnClickListener(cl);
		
		ImageButton btnMenuSearch = (ImageButton) findViewById(R.id.tab_search_melon);
		btnMenuSearch.setOnClickListener(cl);

		// register menu function
		menuFunction = new MenuFunction(this, this, userId, logStatus);

		// initialize listview
		lv = (ListView) this.findViewById(R.id.listSong);
		// Tapping a row opens SongByAndroidPlaylist for that playlist, passing its id and name
		// along with the user values. Nothing shown here checks request code 0.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

				@SuppressWarnings("unchecked")
				Adapter aa = ((Adapter) parent.getAdapter());
				Object o = aa.getItem(position);     			
				DataList pilihan = (DataList)o;

				if (view!=null){
					Bundle bundle = new Bundle();
					bundle.putInt("userId", userId);
					bundle.putInt("logStatus", logStatus);
					bundle.putInt("playListId", pilihan.getPlaylistId());
					bundle.putString("logtitle", pilihan.getPlaylistName());
					
					Intent myIntent = new Intent(AndroidPlaylist.this, SongByAndroidPlaylist.class);
					myIntent.putExtras(bundle);
					AndroidPlaylist.this.startActivityForResult(myIntent, 0);
				}
			}
		});

		// open database
		dbHelper.open();

		// fetch all data
		Cursor c = dbHelper.getAllPlaylist();
		// Below Honeycomb the activity takes over the cursor's lifecycle. On later versions this
		// call is skipped.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) startManagingCursor(c);

		// Column 0 is read as the playlist id and column 1 as its name. For example, a row (3,
		// "Road") becomes a DataList with id 3 and name "Road". If the cursor is empty, no adapter
		// is set and the prompt below is shown instead.
		if (c.moveToFirst()) {
			names.clear();
			do {
				DataList dl = new DataList();
				dl.setPlaylistId(c.getInt(0));
				dl.setPlaylistName(c.getString(1));
				names.add(dl);
			} while (c.moveToNext());

			// Create Object of PlayListAdapter
			PlayListAdapter adapter1 = new PlayListAdapter(this, names);

			//Add request Adapter for the view;
			lv.setAdapter(adapter1);

		} else {
			// With no playlists the user is asked to create one: Yes opens createPlaylistDialog
			// and No finishes the screen. Because the prompt is not cancelable, Back cannot
			// dismiss it.
			AlertDialog.Builder pesan = new AlertDialog.Builder(this);
			pesan.setMessage(R.string.no_playlist_found)
			.setCancelable(false)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					createPlaylistDialog createPlaylist = new createPlaylistDialog(AndroidPlaylist.this);
					createPlaylist.show();
				}
			}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					AndroidPlaylist.this.finish(); //return to before activity
				}
			});

			alert = pesan.create();
			alert.show();
		}

		// close database
		dbHelper.close();

		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(lv);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.playlist_action);
		// The shared playlist menu is inflated in full, then the scrap and share entries are
		// removed, leaving rename and delete.
		getMenuInflater().inflate(R.menu.playlist_context_menu, menu);

		// hide menu items not used here
		Utils.removeMenuItem(menu, R.id.ctx_menu_scrap_plist, R.id.ctx_menu_share_plist);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;

		// info.position is the row that was long-pressed. Its DataList supplies the id and name
		// used by rename and delete.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		@SuppressWarnings("unchecked")
		Adapter aa = ((Adapter) lv.getAdapter());
		Object o = aa.getItem(info.position);     			
		DataList pilihan = (DataList)o;

		switch (item.getItemId()) {
		case R.id.ctx_menu_rename_plist:
			renamePlaylistDialog renamePlaylist = new renamePlaylistDialog(AndroidPlaylist.this, pilihan.getPlaylistId(), pilihan.getPlaylistName());
			renamePlaylist.show();
			break;
		case R.id.ctx_menu_delete_plist:
			deletePlaylist(pilihan.getPlaylistId());
			break;
		default:
			// Any other item goes to the superclass, and its result is returned.
			result = super.onContextItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// hide menu items not used here
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_scan_sd, R.id.menu_sleep);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch(item.getItemId()) { 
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
		// Starts the same create flow as the empty-list prompt.
		case R.id.menu_create_playlist:
			createPlaylistDialog createPlaylist = new createPlaylistDialog(AndroidPlaylist.this);
			createPlaylist.show();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Deletes the playlist by id, shows a toast, then starts a new instance of this activity and
	 * finishes the current one, so the list is rebuilt from the database. The new intent carries
	 * extras, so the new instance reloads userId and logStatus from the preferences rather than
	 * from the bundle.
	 */
	public void deletePlaylist(int playlistId) {
		// delete playlist based on playlist id
		dbHelper.open();
		dbHelper.deletePlaylist(playlistId);
		dbHelper.close();

		Toast.makeText(AndroidPlaylist.this, R.string.playlist_deleted, Toast.LENGTH_SHORT).show();
		
		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		bundle.putInt("logStatus", logStatus);
		Intent myIntent = new Intent(AndroidPlaylist.this, AndroidPlaylist.class);
		myIntent.putExtras(bundle);
		AndroidPlaylist.this.startActivityForResult(myIntent, 0);
		AndroidPlaylist.this.finish(); // refresh this activity
	}

	/**
	 * Lists every stored song with a checkbox in a dialog. Add links the checked songs to the last
	 * row of getAllPlaylist and restarts the screen; Cancel deletes that row. The local names list
	 * hides the field of the same name, so the playlist list on screen is not touched.
	 */
	public void showAddToPlaylist() {
		final ArrayList<DataList> dataSelected = new ArrayList<DataList>();
		final ArrayList<DataList> names = new ArrayList<DataList>();
		// Each song's path is this folder followed by its song id; for example, song 42 maps to
		// ".../download/ixroto/42".
		final String PATH = Environment.getExternalStorageDirectory() + "/download/ixroto/";
		final SongParcelable dataParcer = new SongParcelable();

		// open database
		dbHelper.open();

		// fetch all data
		Cursor c = dbHelper.fetchAllSong();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) startManagingCursor(c);

		if (c.moveToFirst()) {
			dataSelected.clear();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.add_to_playlist);

			ListView modeList = new ListView(this);
			names.clear();
			do {
				DataList dl = new DataList();
				// Columns 0 to 8 fill the song, artist, genre and album ids and names and the play
				// time. Column 12 feeds setSlfLyricYN, and columns 9 to 11 are not read.
				dl.setSongId(c.getInt(0));
				dl.setSongName(c.getString(1));
				dl.setArtistId(c.getInt(2));
				dl.setArtistName(c.getString(3));
				dl.setGenreId(c.getInt(4));
				dl.setGenre(c.getString(5));
				dl.setAlbumId(c.getInt(6));
				dl.setAlbumName(c.getString(7));
				dl.setPlaytime(c.getInt(8));
				dl.setSlfLyricYN(c.getString(12));
				names.add(dl);

				// insert into song parcer
				Song song = new Song(c.getInt(0), c.getString(1), c.getString(3), c.getString(7), PATH+c.getInt(0), c.getInt(6), c.getInt(8), c.getInt(4), c.getString(12));
				dataParcer.add(song);
			} while (c.moveToNext());

			// Create Object of SongAdapterList
			SongAdapterList adapter1 = new SongAdapterList(this, names, false, false);

			//Add request Adapter for the view;
			modeList.setAdapter(adapter1);

			// close database
			dbHelper.close();

			// The database was closed above, before the dialog is shown, so each button handler
			// opens it again itself.
			builder.setView(modeList); 
			builder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// If nothing is checked, Add only shows a notice. The list dialog still
					// closes, because AlertDialog buttons dismiss it, and the new playlist stays
					// empty.
					if (dataSelected.size() > 0) {
						// open database
						dbHelper.open();

						// fetch last playlist data
						Cursor c = dbHelper.getAllPlaylist();
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) startManagingCursor(c);

						// moveToLast picks the final playlist row, which this flow treats as the
						// playlist just created. Every selected song is added to it: three checked
						// songs give three addToPlaylist calls with the same playlist id. With no
						// playlist rows nothing is inserted, but the screen still restarts.
						if (c.moveToLast()) {
							// insert data
							for (int i = 0; i < dataSelected.size(); i++) {
								dbHelper.addToPlaylist(c.getInt(0), dataSelected.get(i).getSongId());
							}
						}
						
						// close database
						dbHelper.close();

						Bundle bundle = new Bundle();
						bundle.putInt("userId", userId);
						bundle.putInt("logStatus", logStatus);
						Intent myIntent = new Intent(AndroidPlaylist.this, AndroidPlaylist.class);
						myIntent.putExtras(bundle);
						AndroidPlaylist.this.startActivityForResult(myIntent, 0);
						AndroidPlaylist.this.finish(); // refresh this activity
					} else {
						AlertDialog.Builder pesan = new AlertDialog.Builder(AndroidPlaylist.this);
						pesan.setMessage(R.string.select_song_add_playlist)
						.setCancelable(false)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// do nothing
							}
						});

						alert = pesan.create();
						alert.show();
					}
				}
			});

			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// open database
					dbHelper.open();

					// fetch last playlist data
					Cursor c = dbHelper.getAllPlaylist();
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) startManagingCursor(c);

					// Cancel deletes the last playlist row, so a playlist created just before this
					// dialog does not stay behind empty.
					if (c.moveToLast()) dbHelper.deletePlaylist(c.getInt(0));
					
					// close database
					dbHelper.close();
				}
			});

			Dialog dialog = builder.create();

			modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Each tap flips the row's checkbox and mirrors the new state in
					// setCheckBefore on the list item and in dataSelected. Tapping the same row
					// twice removes the song again.
					RelativeLayout rowLayout = (RelativeLayout) view;

					@SuppressWarnings("unchecked")
					Adapter aa = ((Adapter) parent.getAdapter());
					Object o = aa.getItem(position);     			
					DataList pilihan = (DataList)o;

					CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);

					if(checkbox.isChecked()) {
						checkbox.setChecked(false);
						names.get(position).setCheckBefore(false);
						dataSelected.remove(pilihan);
					}
					else{
						checkbox.setChecked(true);
						names.get(position).setCheckBefore(true);
						dataSelected.add(pilihan);
						LogWrapper.i("ADD", "Data Pilihan Added" + pilihan.getSongId());
					}
				}
			});

			dialog.show();
		}
		else {
			// With no songs stored there is nothing to add. OK finishes the screen, and the prompt
			// cannot be dismissed any other way.
			AlertDialog.Builder pesan = new AlertDialog.Builder(this);
			pesan.setMessage(R.string.empty_song_list)
			.setCancelable(false)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					AndroidPlaylist.this.finish(); //return to before activity
				}
			});

			pesan.create().show();
		}
	}

	/**
	 * An inner, non-static class, so it reaches the activity's dbHelper, userId and logStatus. It
	 * shows the current name for editing. OK with a non-empty name saves and restarts the screen;
	 * an empty name shows a toast and the dialog stays open.
	 */
	public class renamePlaylistDialog extends Dialog implements android.view.View.OnClickListener {
		private EditText playlistName;
		private Button ok, cancel;
		private int playlistId;
	
		public renamePlaylistDialog(Context context, int playlistId, String strPlaylistName) {
			super(context);
	
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
			setContentView(R.layout.rename_playlist);
	
			// Not cancelable, so only the Cancel button closes the dialog.
			setCancelable(false);
			
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			getWindow().setAttributes(params);
			// Keeps the soft keyboard hidden when the dialog opens.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			this.playlistId = playlistId;
			playlistName = (EditText) findViewById(R.id.playlistRename);
			ok = (Button) findViewById(R.id.renamePlaylistOk);
			cancel = (Button) findViewById(R.id.renamePlaylistCancel);
			
			playlistName.setText(strPlaylistName);
			
			ok.setOnClickListener(this);
			cancel.setOnClickListener(this);
		}
	
		@Override
		public void onClick(View v) {
			if (v == ok) {
				// Only the exact empty string is refused; a name made of spaces is accepted.
				if (!playlistName.getText().toString().equals("")) {
					renamePlaylist(playlistId, playlistName.getText().toString());
				} else {
					Toast.makeText(AndroidPlaylist.this, R.string.empty_playlist_name,  Toast.LENGTH_SHORT).show();
				}
			} else if (v == cancel) {
				dismiss();
			}
		}
		
		/**
		 * Saves the new name, then runs the same restart sequence as deletePlaylist, dismissing
		 * this dialog before the old activity finishes.
		 */
		public void renamePlaylist(int playlistId, String newPlaylistName) {
			// rename playlist based on playlist id
			AndroidPlaylist.this.dbHelper.open();
			AndroidPlaylist.this.dbHelper.updatePlaylist(playlistId, newPlaylistName);
			AndroidPlaylist.this.dbHelper.close();
	
			Toast.makeText(AndroidPlaylist.this, R.string.playlist_updated, Toast.LENGTH_SHORT).show();
			
			Bundle bundle = new Bundle();
			bundle.putInt("userId", userId);
			bundle.putInt("logStatus", logStatus);
			Intent myIntent = new Intent(AndroidPlaylist.this, AndroidPlaylist.class);
			myIntent.putExtras(bundle);
			AndroidPlaylist.this.startActivityForResult(myIntent, 0);
			dismiss();
			AndroidPlaylist.this.finish(); // refresh this activity
		}
	}
	
	/**
	 * An inner class, so it uses the activity's dbHelper. OK with a non-empty name inserts the
	 * playlist and then calls showAddToPlaylist. Both buttons of that dialog act on the last
	 * playlist row, so creating first and then showing the song picker is what links the new
	 * playlist to the picked songs. OK does not dismiss this dialog.
	 */
	public class createPlaylistDialog extends Dialog implements android.view.View.OnClickListener {
		EditText playlistName;
		Button ok, cancel;
	
		public createPlaylistDialog(Context context) {
			super(context);
	
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
			setContentView(R.layout.create_android_playlist);
	
			setCancelable(false);
			
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			getWindow().setAttributes(params);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	
			playlistName = (EditText) findViewById(R.id.playlistName);
			ok = (Button) findViewById(R.id.playlistOk);
			cancel = (Button) findViewById(R.id.playlistCancel);
	
			ok.setOnClickListener(this);
			cancel.setOnClickListener(this);
		}
	
		@Override
		public void onClick(View v) {
			if (v == ok) {
				if (!playlistName.getText().toString().equals("")) {
					AndroidPlaylist.this.dbHelper.open();
					AndroidPlaylist.this.dbHelper.createPlaylist(playlistName.getText().toString());
					AndroidPlaylist.this.dbHelper.close();
					showAddToPlaylist();
				} else {
					Toast.makeText(AndroidPlaylist.this, R.string.empty_playlist_name,  Toast.LENGTH_SHORT).show();
				}
			} else if (v == cancel) {
				dismiss();
			}
		}
	}
}
