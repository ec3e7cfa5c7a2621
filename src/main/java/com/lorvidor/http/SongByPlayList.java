/*
 * Shows one page of songs from a playlist, fetched from the server either as a shared playlist or
 * as the user's own, depending on the "shared" extra. Paging uses offset and limit: the Next and
 * Prev buttons move offset and send a new request. The success listener accepts the page or rolls
 * offset back to shownOffset, as the error listener also does. Songs ticked in the list collect in
 * dataSelected across pages, where the play and delete buttons read them. Adding and deleting run
 * AsyncTasks that end by restarting this activity with the same extras.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvidor.bean.Song;
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.bean.SongAdapterList;
import com.lorvidor.bean.SongList;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.bean.SongParcelableMySong;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.network.MelonRequestManager;
import com.lorvidor.network.RequestErrorHelper;
import com.lorvidor.network.RequestManager;
import com.lorvidor.network.request.SongByMyPlaylistRequest;
import com.lorvidor.network.request.SongBySharedPlaylistRequest;
import com.lorvidor.network.result.DataList;
import com.lorvidor.network.result.DataLists;
import com.lorvidor.task.InternetChecking;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.R;

import java.util.ArrayList;

/**
 * Screen state is held in fields shared by onCreate's listeners, the two AsyncTasks and the Volley
 * listeners; all of them run on the UI thread except the tasks' doInBackground.
 */
public class SongByPlayList extends BaseActivity {
	private static final String TAG = "SongByPlayList";
	private ListView lv;
	private Button buttonNext, buttonPrev;
	private ImageButton buttonDownload, buttonAdd, buttonPlay;
	private int playListId ;
	private int userId;
	private int logStatus;
	private String playlistname;
	private MenuFunction menuFunction;
	private int logMenu;
	private SharedPreferences pref;
	
	/**
	 * Each load, next and previous request in both modes gets its own tag so onDestroy can cancel
	 * any of them still pending.
	 */
	private final String REQUEST_TAG_MYPLAYLIST_LOAD = "melon.my.playlist.load";
	private final String REQUEST_TAG_MYPLAYLIST_NEXT = "melon.my.playlist.next";
	private final String REQUEST_TAG_MYPLAYLIST_PREV = "melon.my.playlist.previous";
	private final String REQUEST_TAG_SHAREDPLAYLIST_LOAD = "melon.shared.playlist.load";
	private final String REQUEST_TAG_SHAREDPLAYLIST_NEXT = "melon.shared.playlist.next";
	private final String REQUEST_TAG_SHAREDPLAYLIST_PREV = "melon.shared.playlist.previous";
	/**
	 * Rows of the page now shown, in list order, so a list position indexes straight into it;
	 * rebuilt on every accepted page.
	 */
	private ArrayList<DataList> names = new ArrayList<DataList>();
	/**
	 * Songs ticked by the user, kept across page changes; the success listener re-ticks rows of a
	 * new page whose songId matches an entry here.
	 */
	private ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	/**
	 * Start of the page being requested; Next and Prev change it before the request goes out, and
	 * a failed or empty reply puts back shownOffset.
	 */
	private int offset = 0;
	/**
	 * Overwritten in onCreate from the saved settings, so 20 is only the starting value of the
	 * field.
	 */
	private int limit = 20;
	private TodoDbAdapter dbHelper;
	/**
	 * deleteSong equal to 1 turns on the delete button; shared equal to 1 selects the
	 * shared-playlist requests.
	 */
	private int deleteSong = 0,shared;
	/**
	 * Song count reported by the last accepted reply; the Next button's check and the visibility
	 * of both buttons compare against it.
	 */
	private int totalSize = 0;
	/**
	 * Offset of the page currently on screen, used to undo offset when a request fails or comes
	 * back empty.
	 */
	private int shownOffset = 0;
	/**
	 * Directory prefix for local song files; showAddToPlaylist appends a song id to it, so id 42
	 * gives the prefix followed by "42".
	 */
	private String PATH = Environment.getExternalStorageDirectory()+ "/download/ixroto/";
	private SongParcelable dataParcer = new SongParcelable();
	private SongParcelableMySong dataParcer3 = new SongParcelableMySong();
	private InternetChecking checkInternet;
	private ProgressDialog progressDialog = null;
	private AlertDialog alert;
	private Login login;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.songlist_all);
		dbHelper = new TodoDbAdapter(this);
		checkInternet = new InternetChecking(this);
		// First entry of the settings array is the page size used by every request below.
		limit = Setting.getSetting(this)[0]; // get setting
		
		progressDialog = new ProgressDialog(SongByPlayList.this);
		
		lv = (ListView) findViewById(R.id.listSong);
		
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View footerView = inflater.inflate(R.layout.btn_nextprev, null, false);
		
		lv.addFooterView(footerView);
		
		buttonNext = (Button) findViewById(R.id.next);
		buttonPrev = (Button) findViewById(R.id.prev);
		buttonDownload = (ImageButton) findViewById(R.id.btn_download);
		buttonAdd = (ImageButton) findViewById(R.id.btn_add);
		buttonPlay = (ImageButton) findViewById(R.id.btn_play2);
		buttonDownload.setVisibility(View.GONE);
		buttonAdd.setVisibility(View.INVISIBLE);
		buttonPlay.setVisibility(View.INVISIBLE);
		buttonAdd.setImageResource(R.drawable.btn_delete);
		((TextView) findViewById(R.id.label_add)).setText(R.string.delete);
		findViewById(R.id.label_download).setVisibility(View.GONE);
		// Extras expected from the caller: playListId, logtitle, logMenu, deleteSong and shared;
		// the two tasks pass all of them back when they restart this screen.
		Bundle bundle = this.getIntent().getExtras();
		
		// Login state is read from the "login" preferences, with 0 as the default for both userId
		// and logStatus.
		pref = getSharedPreferences("login", 0);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		
		playListId = bundle.getInt("playListId");
		playlistname = bundle.getString("logtitle");
		logMenu = bundle.getInt("logMenu");
		deleteSong = bundle.getInt("deleteSong", 0);
		// Outside delete mode the delete button and its label are removed from the layout, not
		// just hidden.
		if (deleteSong != 1) {
			buttonAdd.setVisibility(View.GONE);
			findViewById(R.id.label_add).setVisibility(View.GONE);
		}
		
		menuFunction = new MenuFunction(this, SongByPlayList.this, userId, logStatus);
		// The first page is requested with no offset set on the builder while the field offset is
		// 0, so the listeners treat it like any other page.
		showProgress(true);
		if(bundle.getInt("shared") == 1){
			SongBySharedPlaylistRequest request = new SongBySharedPlaylistRequest.Builder(playListId)
				.setLimit(limit)
				.build();
			MelonRequestManager.getInstance().getSongBySharedPlaylistID2(successLoadPlaylistListener(), errorLoadPlaylistListener(), request, REQUEST_TAG_SHAREDPLAYLIST_LOAD);

		}
		else{
		  SongByMyPlaylistRequest request = new SongByMyPlaylistRequest.Builder(userId,playListId) 
				.setLimit(limit)
				.build();
		  MelonRequestManager.getInstance().getSongByMyPlaylistID2(successLoadPlaylistListener(), errorLoadPlaylistListener(), request, REQUEST_TAG_MYPLAYLIST_LOAD);
		}
				
		
		// Tapping a row toggles its checkbox, its checkBefore flag in names and its entry in
		// dataSelected together, so the three stay in step.
		lv.setOnItemClickListener(new OnItemClickListener() {
		    RelativeLayout rowLayout;
			@Override
		      public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
		        Object o = parent.getAdapter().getItem(position);         
		        DataList pilihan = (DataList) o;
		        // The null check on the item lets a tap on the footer row, added with no data,
		        // fall through without effect.
		        if (view != null && o != null)
		        {
		        	rowLayout= (RelativeLayout) view;
		        	CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);
		        	if(checkbox.isChecked()){
		        		checkbox.setChecked(false);
		        		dataSelected.remove(pilihan);
		        		names.get(position).setCheckBefore(false);
		        		// Buttons fade out only when the last ticked song is removed.
		        		if(dataSelected.size() == 0){
		        			if(deleteSong == 1){
		                		Utils.fadeOut(buttonPlay, buttonAdd);
				 		     }else{
				 		    	Utils.fadeOut(buttonPlay); 
				 		     }
		        		}
		        	} else {
		        		checkbox.setChecked(true);
		        		dataSelected.add(pilihan);
		        		names.get(position).setCheckBefore(true);
		        		// After an add the list is never empty, so the buttons fade in on every
		        		// tick.
		        		if(dataSelected.size() > 0){
		        			if(deleteSong == 1){
		                		Utils.fadeIn(buttonPlay, buttonAdd);
				 		     }else{
				 		    	Utils.fadeIn(buttonPlay); 
				 		     }
		        		}
		        		LogWrapper.d(TAG,"Selected Data Added"  + pilihan.getSongId());
		        	}
		        }
		      }
		    });
		
		
		registerForContextMenu(lv);
		
		shared = bundle.getInt("shared");
		
		//hide nav
		
		buttonNext.setVisibility(View.GONE);
		
		buttonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Worked case with limit 20 and totalSize 45: from offset 0 a tap requests offset
				// 20, and from 20 it requests 40.
				offset = offset + limit;
				if(offset < totalSize){
					showProgress(true);
					if(shared == 1){
						SongBySharedPlaylistRequest request = new SongBySharedPlaylistRequest.Builder(playListId)
							.setOffset(offset)
							.setLimit(limit)
							.build();
						MelonRequestManager.getInstance().getSongBySharedPlaylistID2(successLoadPlaylistListener(), errorLoadPlaylistListener(), request, REQUEST_TAG_SHAREDPLAYLIST_NEXT);
					}else{
					    SongByMyPlaylistRequest request = new SongByMyPlaylistRequest.Builder(userId, playListId) 
							.setOffset(offset)
							.setLimit(limit)
							.build();
					    MelonRequestManager.getInstance().getSongByMyPlaylistID2(successLoadPlaylistListener(), errorLoadPlaylistListener(), request, REQUEST_TAG_MYPLAYLIST_NEXT);
					}
				}
			}
		});

		buttonPrev.setVisibility(View.GONE);
		
		buttonPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				offset = offset - limit;
				// From offset 20 with limit 20 a tap requests offset 0; a result below 0 sends
				// nothing.
				if(offset >= 0){
					showProgress(true);
					if(shared == 1){
				       SongBySharedPlaylistRequest request = new SongBySharedPlaylistRequest.Builder(playListId)
							.setOffset(offset)
							.setLimit(limit)
							.build();
				       MelonRequestManager.getInstance().getSongBySharedPlaylistID2(successLoadPlaylistListener(), errorLoadPlaylistListener(), request, REQUEST_TAG_SHAREDPLAYLIST_PREV);
					}else{
					   SongByMyPlaylistRequest request = new SongByMyPlaylistRequest.Builder(userId,playListId) 
						.setOffset(offset)
						.setLimit(limit)
						.build();
					  MelonRequestManager.getInstance().getSongByMyPlaylistID2(successLoadPlaylistListener(), errorLoadPlaylistListener(), request, REQUEST_TAG_MYPLAYLIST_PREV);
					}
				}
			}
		});
		// Starts playback of every ticked song, with the first ticked song as the one that starts;
		// the button is only faded in after a tick, so dataSelected has an entry at index 0.
		buttonPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				bundle.putInt("userId", userId);
				bundle.putInt("logStatus", logStatus);
				bundle.putInt("pos",0);
				bundle.putInt("songId", dataSelected.get(0).getSongId());
				bundle.putInt("albumID", dataSelected.get(0).getAlbumId());
				bundle.putInt("playTime", dataSelected.get(0).getPlaytime());
				bundle.putInt("restart", 1);
				bundle.putString("songName", dataSelected.get(0).getSongName());
				bundle.putString("albumName", dataSelected.get(0).getAlbumName());
				bundle.putString("artistName", dataSelected.get(0).getArtistName());
				
				// The playing table is emptied before the loop, so the queue holds only this
				// selection, each row stored with its index i as its place.
				dbHelper.open();
				dbHelper.deleteAllPlaying();
				dbHelper.close();
				dataParcer3 = new SongParcelableMySong();
						
				for(int i = 0; i < dataSelected.size(); i++){
					dbHelper.open();
			    	dbHelper.addPlaying(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), 0, dataSelected.get(i).getArtistName(),
												0, "", dataSelected.get(i).getAlbumId(), dataSelected.get(i).getAlbumName(), dataSelected.get(i).getPlaytime(), 1, i); 
					dbHelper.close();
					
					/* For Background play */
					SongList s = new SongList(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), dataSelected.get(i).getArtistName(), dataSelected.get(i).getAlbumName(), null, dataSelected.get(i).getAlbumId(), dataSelected.get(i).getPlaytime(),dataSelected.get(i).getSlfLyricYN());
					dataParcer3.add(s);
				}
				LogWrapper.d(TAG,"TextLyric = " + dataSelected.get(0).getSlfLyricYN());
				// The same songs also travel in the intent as a parcelable list for background
				// playback.
				bundle.putParcelable("dataParcer", dataParcer3);
				Intent myIntent = new Intent(SongByPlayList.this, StreamingDummy.class);
			    myIntent.putExtras(bundle);	
			    startActivity(myIntent);
				
			}
		});
		
		// Joins the ticked song ids with commas, e.g. ids 5, 9 and 12 give "5,9,12", and sends
		// them with the playlist id to the delete task.
		buttonAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String song = "";
				for(int i = 0; i < dataSelected.size(); i++){
					if(i > 0){
						song += "," + dataSelected.get(i).getSongId() ;
					} else {
						song += dataSelected.get(i).getSongId();
					}
				}
				PlayListDeleteTask task = new PlayListDeleteTask();
		        task.execute(playListId+"",song);
			}
		});
		
		final ViewGroup tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu);
        
        final Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        
        // The tab menu's visibility is only set when an animation ends, so it stays as it was
        // while sliding.
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.VISIBLE);
				tabMenuLayout.clearAnimation();
			}
		});
        
        final Animation slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.INVISIBLE);
				tabMenuLayout.clearAnimation();
			}
		});
        
        // The toggle's checked state picks the slide-in or slide-out animation for the tab menu.
        ToggleButton tabToggle = (ToggleButton) findViewById(R.id.tabmenu_toggle);
        
        tabToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					tabMenuLayout.startAnimation(slideInAnimation);
				}else{
					tabMenuLayout.startAnimation(slideOutAnimation);
				}
			}
		});
        
        // One shared listener handles all five tab buttons; the playlist tab is marked selected as
        // the current section.
        clickListener cl = new clickListener(getApplicationContext(), this);
        cl.setUserLog(userId, logStatus);
        
        ((ImageButton) findViewById(R.id.tab_home_melon)).setOnClickListener(cl);
        ((ImageButton) findViewById(R.id.tab_library_melon)).setOnClickListener(cl);
        ImageButton buttonPlayList = (ImageButton) findViewById(R.id.tab_playlist_melon);
        buttonPlayList.setSelected(true);
        buttonPlayList.setOnClickListener(cl);
        ((ImageButton) findViewById(R.id.tab_playing_melon)).setOnClickListener(cl);
        ((ImageButton) findViewById(R.id.tab_search_melon)).setOnClickListener(cl);
				
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Create-playlist, sleep and SD-scan entries are taken out of the shared main menu each
        // time it is shown on this screen.
        Utils.removeMenuItem(menu, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
        return super.onPrepareOptionsMenu(menu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    	case R.id.menu_home:
	    		menuFunction.doMenuMelon();
	    		return true;
		    case R.id.menu_setting:
		    	menuFunction.doMenuSetting();
		    	return true;
		    case R.id.menu_about:
		    	menuFunction.doMenuAbout();
		    	return true;
		    case R.id.menu_close:
		    	menuFunction.doMenuClose();
		    	return true;
	    	// Opens the dialog of local songs that can be added to this playlist.
	    	case R.id.menu_add_song:
	    		showAddToPlaylist();
	    	 	return true;
		    default:
		        return super.onOptionsItemSelected(item);
	    }	
	}
	/**
	 * Sends songs to the playlist on a background thread; params are playlist id, name and
	 * comma-joined song ids, in that order.
	 */
	private class PlayListAddTask extends AsyncTask<String, Void, String>{
		private final String TAG = PlayListAddTask.class.getName();
		private ProgressDialog dialog = new ProgressDialog(SongByPlayList.this);
		@Override
	    protected void onPreExecute() {     
	        dialog.setMessage(getString(R.string.please_wait));
	        dialog.show();
	    }

		@Override
		protected String doInBackground(String... params) {
			// params[1] and params[2] are copied into s, but the request below reads params
			// directly.
			String[] s = new String[2];
			for(int i = 1; i < params.length; i++){
				s[i-1] = params[i];
			}
			String entity = "";
			// With no connection no request is made and the result is "false", the same string the
			// success check treats as failure.
			if(checkInternet.isInternetOn()){
				
				LogWrapper.d(TAG,"Authenticate done!");
				
				// put to playlist, parameter : userid, playlistid, name, songs
				entity = Splash.conn.httpMelonPlayListAddPut(userId, params[0], params[1], params[2]);
				
				LogWrapper.d(TAG,"ADD TO PLAYLIST : " + entity);
			}
			else{
				
				entity = "false";
			
			}
			return entity;
		}
		@Override
		protected void onPostExecute(String entity) {
			if (dialog.isShowing())
				dialog.dismiss();

			String msg;
			// Any reply other than "false", ignoring case, counts as success.
			if(!entity.equalsIgnoreCase("false")){
				msg = getString(R.string.song_added);
			} else {
				msg = getString(R.string.add_song_failed);
			}
			AlertDialog.Builder pesan = new AlertDialog.Builder(SongByPlayList.this);
            pesan.setMessage(msg)
                   .setCancelable(false)
                   .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                
				
				// The screen has to be rebuilt because the list shown is a server page fetched
				// before the change.
				public void onClick(DialogInterface dialog, int id) {
					// Restarts this screen so the list reloads from offset 0, in the same mode.
					Bundle bundle = new Bundle();
					bundle.putInt("userId", userId);
					bundle.putInt("logStatus", logStatus);
					bundle.putInt("logMenu", logMenu);
					bundle.putInt("playListId", playListId);
					bundle.putString("logtitle", playlistname);
					bundle.putInt("deleteSong", deleteSong);
					bundle.putInt("shared", shared);
					Intent myIntent = new Intent(SongByPlayList.this, SongByPlayList.class);
				    myIntent.putExtras(bundle);	
				    startActivity(myIntent);
				    finish();
				}
            });
            
            alert = pesan.create();
            alert.show();
		}

	}
	
	/**
	 * Removes songs from the playlist on a background thread; params are playlist id and
	 * comma-joined song ids.
	 */
	private class PlayListDeleteTask extends AsyncTask<String, Void, String>{
		private final String TAG = PlayListDeleteTask.class.getName();
		private ProgressDialog dialog = new ProgressDialog(SongByPlayList.this);
		@Override
	    protected void onPreExecute() {     
	        dialog.setMessage(getString(R.string.please_wait));
	        dialog.show();
	    }

		@Override
		protected String doInBackground(String... params) {
			String[] s = new String[2];
			for(int i = 1; i < params.length; i++){
				s[i-1] = params[i];
			}
			String entity = "";
			if(checkInternet.isInternetOn()){
				
				LogWrapper.d(TAG,"Authenticate done!");
				
				// remove from playlist, parameter : userid, playlistid, songs
				entity = Splash.conn.httpMelonPlayListRemovePut(userId, params[0], params[1]);
				
				LogWrapper.d(TAG,"ADD TO PLAYLIST : " + entity);
			}
			else{
				
				entity = "false";
			
			}
			return entity;
		}
		@Override
		protected void onPostExecute(String entity) {
			if (dialog.isShowing())
				dialog.dismiss();

			String msg;
			// As with adding, only a reply of "false", ignoring case, is reported as failure.
			if(!entity.equalsIgnoreCase("false")){
				msg = getString(R.string.song_deleted);
			} else {
				msg = getString(R.string.failed_to_delete_song);
			}
			AlertDialog.Builder pesan = new AlertDialog.Builder(SongByPlayList.this);
            pesan.setMessage(msg)
                   .setCancelable(false)
                   .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                
				
				public void onClick(DialogInterface dialog, int id) {
					// Same restart as after adding: reload from offset 0 in the same mode.
					Bundle bundle = new Bundle();
					bundle.putInt("userId", userId);
					bundle.putInt("logStatus", logStatus);
					bundle.putInt("logMenu", logMenu);
					bundle.putInt("playListId", playListId);
					bundle.putString("logtitle", playlistname);
					bundle.putInt("deleteSong", deleteSong);
					bundle.putInt("shared", shared);
					Intent myIntent = new Intent(SongByPlayList.this, SongByPlayList.class);
				    myIntent.putExtras(bundle);	
				    startActivity(myIntent);
				    finish();
				}
            });
            
            alert = pesan.create();
            alert.show();
		}

	}
	
	
	
/**
 * Reads every song from the local database into a checkable dialog list and sends the ticked ones
 * to the add task; with no local songs it shows a message and closes this screen.
 */
public void showAddToPlaylist() {
		
		dbHelper.open();
		Cursor c = dbHelper.fetchAllSong();
		// Below API 11 the activity manages the cursor; from 11 up it is left unmanaged.
		if (android.os.Build.VERSION.SDK_INT < 11) {				
			startManagingCursor(c);
		}

		// An empty cursor means there is nothing to offer, so the else branch runs instead of the
		// dialog.
		if(c.moveToFirst()){
			// A separate list so songs checked in the main list are not sent along with the ones
			// picked here.
			final ArrayList<DataList> addSelected = new ArrayList<DataList>();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle(R.string.add_to_playlist);
		    ListView modeList = new ListView(this);

	        // addNames holds the dialog's row data, read from cursor columns 0 to 9 in this
	        // fixed order.
	        final ArrayList<DataList> addNames = new ArrayList<DataList>();
	        do{
	        	DataList dl = new DataList();
	        	dl.setSongId(c.getInt(0));
	        	dl.setSongName(c.getString(1));
	        	dl.setArtistId(c.getInt(2));
	        	dl.setArtistName(c.getString(3));
	        	dl.setGenreId(c.getInt(4));
	        	dl.setGenre(c.getString(5));
	        	dl.setAlbumId(c.getInt(6));
	        	dl.setAlbumName(c.getString(7));
	        	dl.setPlaytime(c.getInt(8));
	        	// Columns 9 to 11 are skipped; the lyric flag comes from column 12.
	        	dl.setSlfLyricYN(c.getString(12));
	        	// The content type is looked up per row by song id through a new dbFunct each
	        	// time.
	        	dl.setDrmType((new dbFunct(getApplicationContext())).getContentType(Integer.toString(c.getInt(0))));
	        	
	        	addNames.add(dl);
	        	
	        	/*For background play*/
	            Song song = new Song(c.getInt(0), c.getString(1), c.getString(3), c.getString(7), PATH + c.getInt(0), c.getInt(6), c.getInt(8), c.getInt(4), c.getString(12));    
	            // Each local song is also appended to dataParcer with its file path under PATH.
	            dataParcer.add(song);
	        } while(c.moveToNext());

	        SongAdapterList adapter1 = new SongAdapterList(this, addNames,false,false);
	        modeList.setAdapter(adapter1);
	        // The database is closed only after the loop, because the cursor reads from it.
	        dbHelper.close();
	        
		    // To display the Layout inside the AlertDialog, setView is used.(it will display checkBoxes alignment well)
		    builder.setView(modeList);
		    
	    // Joins the ids ticked in the dialog with commas, as the delete button does, and passes an
	    // empty playlist name as the second parameter.
	    builder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	    		String song = "";
				for(int i = 0; i < addSelected.size(); i++){
					if(i > 0){
						song += "," + addSelected.get(i).getSongId() ;
					} else {
						song += addSelected.get(i).getSongId();
					}
				}
	        	
	        	PlayListAddTask task = new PlayListAddTask();
                task.execute(playListId+"", "", song);
                
                
	        	
	        }
	    });
	    // Cancel only closes the dialog; nothing is sent.
	    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        }
	    });

	    // Alert dialog is created!
	    AlertDialog dialog = builder.create();
	    // Set OnItemClick listener for ListView
	    modeList.setOnItemClickListener(new OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
	                long arg3) {
	        	// Rows are cast to RelativeLayout to reach their checkbox, so the adapter's row
	        	// layout must be one.
	        	RelativeLayout rowLayout = (RelativeLayout) arg1;
	        	
	        	Object o = arg0.getAdapter().getItem(arg2);         
		        DataList pilihan = (DataList) o;

		        CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);
		        // The same three-way toggle as the main list, against addNames and addSelected.
		        if(checkbox.isChecked()){
		        	checkbox.setChecked(false);
		        	addNames.get(arg2).setCheckBefore(false);
		        	addSelected.remove(pilihan);
		        } else {
		        	checkbox.setChecked(true);
		        	addNames.get(arg2).setCheckBefore(true);
		        	addSelected.add(pilihan);
		        	LogWrapper.d(TAG,"Selected Data Added"  + pilihan.getSongId());
		        }
	        }
	          
	    });
	    
	    dialog.show();

		}else{
			
		// With no local songs, confirming the message closes this activity.
		AlertDialog.Builder pesan = new AlertDialog.Builder(SongByPlayList.this);
        
        pesan.setMessage(R.string.empty_song_list)
               .setCancelable(false)
               .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            
			
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
        });
        
        AlertDialog alert = pesan.create();
        alert.show();
		}

}
	
	@Override
	protected void onDestroy() {
		
		// The dialog is dismissed before the activity goes away so its window is not left open.
		if(progressDialog.isShowing() && progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		// Every tag used by this screen is cancelled, so no listener runs after onDestroy.
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_MYPLAYLIST_LOAD);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_MYPLAYLIST_NEXT);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_MYPLAYLIST_PREV);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SHAREDPLAYLIST_LOAD);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SHAREDPLAYLIST_NEXT);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SHAREDPLAYLIST_PREV);
		
		super.onDestroy();
	}
	
	/**
	 * One ProgressDialog is reused for every request; its message and non-cancelable state are set
	 * again on each call.
	 */
	private void showProgress(boolean show) {
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getApplicationContext().getString(R.string.retrieving_data));
		
		if (show) {
			progressDialog.show();
		} else {
			if(progressDialog.isShowing() && progressDialog!=null){
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * A reply is taken as a page if it has songs, or if the playlist is empty (totalSize 0); a
	 * reply with no songs but a nonzero total is dropped and offset goes back to the page on
	 * screen.
	 */
	private Response.Listener<DataLists> successLoadPlaylistListener() {
		return new Response.Listener<DataLists>() {
			@Override
			public void onResponse(DataLists response) {
				if (!response.listData.isEmpty() || response.totalSize == 0) {
					names.clear();
					totalSize = response.totalSize;
					shownOffset = offset;
					// With limit 20 and totalSize 45: offset 20 shows both buttons, since 40 is
					// below 45 and 0 is not negative; offset 40 hides Next because 60 is not below
					// 45.
					if ((offset + limit) >= totalSize) {
						buttonNext.setVisibility(View.GONE);
					} else {
						buttonNext.setVisibility(View.VISIBLE);
					}
					if ((offset - limit) < 0) {
						buttonPrev.setVisibility(View.GONE);
					} else {
						buttonPrev.setVisibility(View.VISIBLE);
					}
					// An empty playlist shows a not-found message and then an empty adapter.
					if (totalSize == 0) {
						
						AlertDialog.Builder pesan = new AlertDialog.Builder(SongByPlayList.this);
				        
				        pesan.setMessage(R.string.data_not_found)
				               .setCancelable(false)
				               .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				            
							
							public void onClick(DialogInterface dialog, int id) {
								
							}
				        });
				        
				        AlertDialog alert = pesan.create();
				        alert.show();
						
					} else {
						// Each new song is compared by songId with every ticked song so ticks from
						// earlier visits stay shown after paging.
						for (DataList song : response.listData) {
							for(int i = 0; i < dataSelected.size(); i++){
								if(dataSelected.get(i).songId == song.songId){
									song.setCheckBefore(true);
								}
							}
							names.add(song);
						}
					}
					// A new adapter is built on each page and given the current offset as well as
					// the rows.
					SongAdapter adapter1 = new SongAdapter(SongByPlayList.this, names,false,false,offset);
					
					lv.setAdapter(adapter1);
				} else {
					// Dropped reply: the page on screen stays and offset matches it again.
					offset = shownOffset;
				}
				showProgress(false);
			}
		};
	}
	/**
	 * Reads the stored user row: column 1 is the user name, column 2 the value sent as toEnc,
	 * column 7 the auto-login flag; flag 1 sends an auth request through a new Login's listeners,
	 * while any other value, or no row, shows the login screen.
	 */
	public void cekUser() {

		dbHelper.open();
		Cursor c = dbHelper.getUser();
		if (android.os.Build.VERSION.SDK_INT < 11) {
			startManagingCursor(c);
		}

		if (c.moveToFirst()) {
			String user = c.getString(1);
			String toEnc = c.getString(2);
			int autoLogin = c.getInt(7);
			LogWrapper.d(TAG, "Auto Login : " + c.getInt(7));

			if (autoLogin == 1) {
				login = new Login(SongByPlayList.this, SongByPlayList.this, SongByPlayList.this
						.getClass(), 0, null);

				MelonRequestManager.getInstance().authUser(
						login.successLoginListener(),
						login.errorLoginListener(), user, toEnc,"melon.auth.user");
			} else {

				login = new Login(SongByPlayList.this, SongByPlayList.this, SongByPlayList.this
						.getClass(), 0, null);
				login.show();
			}
		} else {

			login = new Login(SongByPlayList.this, SongByPlayList.this, SongByPlayList.this
					.getClass(), 0, null);
			login.show();
		}
		dbHelper.close();
	}
	
	/**
	 * Any failure hides the progress dialog and rolls offset back; a 403 status goes to cekUser to
	 * log in again, and every other error shows the helper's message.
	 */
	private Response.ErrorListener errorLoadPlaylistListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				offset = shownOffset;
				String errorMsg = RequestErrorHelper.getMessage(error, SongByPlayList.this);
				if(error.networkResponse != null && error.networkResponse.statusCode == 403){
					cekUser();
				} else {
					
					AlertDialog.Builder pesan = new AlertDialog.Builder(SongByPlayList.this);
			        
			        pesan.setMessage(errorMsg)
			               .setCancelable(false)
			               .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			            
						
						public void onClick(DialogInterface dialog, int id) {
							
						}
			        });
			        
			        AlertDialog alert = pesan.create();
			        alert.show();
		        
				}// error.networkResponse.statusCode == 403
			}
		};
	}
	
	
	
}
