package com.lorvidor.http;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorvidor.bean.SongAdapterMySong;
import com.lorvidor.bean.SongList;
import com.lorvidor.bean.SongParcelableMySong;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.menu.ScanSDCard;
import com.lorvidor.network.result.DataList;
import com.lorvidor.util.FilenameFilterManager;
import com.lorvidor.util.Utils;
import com.ixroto.melon.R;

import java.util.ArrayList;

public class MySong extends BaseActivity {

	private static final String TAG = "MySong";
	private int userId;
	private int logStatus;
	private SharedPreferences pref;
	
	/**
	 * Adapter rows, rebuilt on every onResume from the current cursor.
	 */
	private ArrayList<DataList> names = new ArrayList<DataList>();
	
	private SongAdapterMySong adapter2;
	private ListView lv;
	
	private Cursor cursor;
	private TodoDbAdapter dbHelper;
	private MenuFunction menuFunction;
	
	private ImageButton buttonHome ;
	private ImageButton buttonLibrary ;
	private ImageButton buttonPlayList ;
	private ImageButton buttonPlaying;
	private ImageButton buttonSearch ;
	
	private String type;
	/**
	 * Download folder; the file path built on a tap joins this folder, the song id, a cleaned song
	 * name and the content type from dbFunct.
	 */
	private String PATH = Environment.getExternalStorageDirectory()+"/download/ixroto/";

	/**
	 * Queue of SongList entries built in the same order as names, so list position i matches entry
	 * i here; it is sent to the player and copied into the playing table.
	 */
	private SongParcelableMySong dataParcer3 = new SongParcelableMySong();

	@Override
	public void onCreate(Bundle icicle)	{
		super.onCreate(icicle);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Each use below opens the helper and closes it again, so no database connection stays
		// open between uses.
		dbHelper = new TodoDbAdapter(this);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.songlist_mysong);
		
		View logo = findViewById(R.id.melonpowered);
		logo.setVisibility(View.GONE);
		ImageView imglogo = (ImageView)findViewById(R.id.menulogo);
		imglogo.setImageResource(R.drawable.logo_header_mysong);
		imglogo.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.menulabel);
		title.setText(R.string.my_song);
		title.setVisibility(View.VISIBLE);
		
		lv = (ListView) findViewById(R.id.listSong);
		
		Bundle bundle = this.getIntent().getExtras();
		
		pref = getSharedPreferences("login", 0);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		menuFunction = new MenuFunction(this, this, userId, logStatus);
		
		// Chooses the query in onResume: play, latest, most and recentplay are matched ignoring
		// case, and any other value lists all songs.
		type = bundle.getString("type");
				
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items come from SongAdapterMySong built over names, so each item is cast to
				// DataList.
				Object obj = parent.getAdapter().getItem(position);
				DataList pilihan = (DataList)obj;
				if (view != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("pos", position);
					bundle.putInt("songId", pilihan.getSongId());
					// For song id 42 with a cleaned name "Song", the path is PATH + "42-Song"
					// followed by whatever getContentType returns for "42".
					bundle.putString("fileName", PATH + pilihan.getSongId()+"-"+FilenameFilterManager.getCleanFileName(pilihan.getSongName(), false) + new dbFunct(getApplicationContext()).getContentType(Integer.toString(pilihan.getSongId())));
					bundle.putString("songName", pilihan.getSongName());
					bundle.putString("albumName", pilihan.getAlbumName());
					bundle.putString("artistName", pilihan.getArtistName());
					bundle.putInt("albumID", pilihan.getAlbumId());
					bundle.putParcelable("dataParcer", dataParcer3);
										
					// Empties the playing table first, so afterwards it holds only this list.
					dbHelper.open();
					dbHelper.deleteAllPlaying();
					dbHelper.close();
					
					for(int i = 0; i < dataParcer3.size(); i++) {
						dbHelper.open();
						// Each entry is stored with its index i as the last argument, which keeps
						// the list order; the zero and empty-string arguments are fixed values.
						dbHelper.addPlaying(((SongList) dataParcer3.get(i)).getSongId(), ((SongList) dataParcer3.get(i)).getSongName(), 0, ((SongList) dataParcer3.get(i)).getArtistName(), 0, "", ((SongList) dataParcer3.get(i)).getAlbumId(), ((SongList) dataParcer3.get(i)).getAlbumName(), ((SongList) dataParcer3.get(i)).getPlayTime(), 1,i);
						dbHelper.close();
					}
					
					// The restart flag is always 1 from this screen; request code 0 is passed to
					// startActivityForResult.
					bundle.putInt("restart", 1);
					Intent myIntent = new Intent(view.getContext(), SongDetailDummy.class);
					myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 0);
				}
			}
		});
		
		// animation for top menu
		final ViewGroup tabMenuLayout = (LinearLayout)findViewById(R.id.tab_menu);
		Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		class TopMenuListenerSlideIn implements AnimationListener {
			@Override
			public void onAnimationStart(Animation animation) { }
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.VISIBLE);
				tabMenuLayout.clearAnimation();
			}
		}
		slideInAnimation.setAnimationListener(new TopMenuListenerSlideIn());
				
		final Animation slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		class TopMenuListenerSlideOut implements AnimationListener {
			@Override
			public void onAnimationStart(Animation animation) { }
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.INVISIBLE);
				tabMenuLayout.clearAnimation();
			}
		}
		slideOutAnimation.setAnimationListener(new TopMenuListenerSlideOut());
		
		ToggleButton tabToggle = (ToggleButton) findViewById(R.id.tabmenu_toggle);
		tabToggle.setOnCheckedChangeListener( new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tabMenuLayout.startAnimation(slideInAnimation);
				} else {
					tabMenuLayout.startAnimation(slideOutAnimation);
				}
			}
		});

		// tabbar function
		clickListener cl = new clickListener(getApplicationContext(), this);
		cl.setUserLog(userId, logStatus);
		
		buttonHome = (ImageButton) findViewById(R.id.tab_home_melon);
		buttonHome.setOnClickListener(cl);
		buttonLibrary = (ImageButton) findViewById(R.id.tab_library_melon);
		buttonLibrary.setOnClickListener(cl);
		// Library is highlighted by default; onResume moves or clears the highlight depending on
		// type.
		buttonLibrary.setSelected(true);
		buttonPlayList = (ImageButton) findViewById(R.id.tab_playlist_melon);
		buttonPlayList.setOnClickListener(cl);
		buttonPlaying = (ImageButton) findViewById(R.id.tab_playing_melon);
		buttonPlaying.setOnClickListener(cl);
		buttonSearch = (ImageButton) findViewById(R.id.tab_search_melon);
		buttonSearch.setOnClickListener(cl);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume so the queue matches only the rows of the fresh query.
		dataParcer3.clear();
		dbHelper.open();
		
		// play and recentplay both use fetchLatestPlay; only play keeps the Library tab
		// highlighted.
		if (type.equalsIgnoreCase("play"))
			cursor = dbHelper.fetchLatestPlay();
		else if (type.equalsIgnoreCase("latest")) {
			buttonLibrary.setSelected(false);
			buttonPlayList.setSelected(true);
			cursor = dbHelper.fetchLatest();
		}
		else if (type.equalsIgnoreCase("most")) {
			buttonLibrary.setSelected(false);
			buttonPlayList.setSelected(true);
			cursor = dbHelper.fetchTop();
		}
		else if (type.equalsIgnoreCase("recentplay")) {
			buttonLibrary.setSelected(false);
			buttonPlayList.setSelected(true);
			cursor = dbHelper.fetchLatestPlay();
		}
		else {
			buttonLibrary.setSelected(false);
			cursor = dbHelper.fetchAllSong();
		}
		// Below API 11 the activity manages the cursor's lifecycle; from API 11 on the cursor is
		// closed explicitly near the end of this method.
		if(android.os.Build.VERSION.SDK_INT < 11)	startManagingCursor(cursor);
		if(cursor.moveToFirst())	{
			// names is cleared only when rows exist; the empty branch clears it on its own.
			names.clear();
			do {
				DataList dl = new DataList();
				// Column positions 0 to 8 and 12 are fixed, so every fetch query used above must
				// return columns in this same order.
				dl.setSongId(cursor.getInt(0));
				dl.setSongName(cursor.getString(1));
				dl.setArtistId(cursor.getInt(2));
				dl.setArtistName(cursor.getString(3));
				dl.setGenreId(cursor.getInt(4));
				dl.setGenre(cursor.getString(5));
				dl.setAlbumId(cursor.getInt(6));
				dl.setAlbumName(cursor.getString(7));
				dl.setPlaytime(cursor.getInt(8));
				dl.setSlfLyricYN(cursor.getString(12));
				// A new dbFunct looks up the content type for each row by its song id.
				dl.setDrmType(new dbFunct(getApplicationContext()).getContentType(Integer.toString(cursor.getInt(0))));
				names.add(dl);			
				
				// Unlike the tap handler, this path is just PATH plus the song id, with no name or
				// content type.
				SongList song = new SongList(cursor.getInt(0), cursor.getString(1),
					cursor.getString(3), cursor.getString(7), PATH+cursor.getInt(0),
					cursor.getInt(6), cursor.getInt(8), cursor.getString(12));

				dataParcer3.add(song);
			}	while(cursor.moveToNext());
			adapter2 = new SongAdapterMySong(this, names, false);
			lv.setAdapter(adapter2);
		}	else	{			
			// With no rows, a non-cancellable alert is shown whose OK button only closes it, and
			// an empty adapter replaces any earlier list.
			AlertDialog.Builder pesan = new AlertDialog.Builder(this);
			pesan.setMessage(R.string.empty_song_list)
			.setCancelable(false)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,	int which) {
				}
			});
			AlertDialog alert = pesan.create();
			alert.show();
			names.clear();
			adapter2 = new SongAdapterMySong(this, names, false);
			lv.setAdapter(adapter2);
		}
		if(android.os.Build.VERSION.SDK_INT >= 11)	cursor.close();
		dbHelper.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Unlike MyServiceActivity, the scan-SD item stays, and onOptionsItemSelected handles it.
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep);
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
		case R.id.menu_scan_sd:
			// The scanner receives this activity twice, the same way MenuFunction is built in
			// onCreate.
			ScanSDCard scanSD = new ScanSDCard(this, this);
			scanSD.startScan();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	

}
