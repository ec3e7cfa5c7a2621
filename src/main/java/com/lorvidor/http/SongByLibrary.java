/*
 * Lists the locally stored songs of one artist, album or genre and lets the user play, delete or
 * add a multi-row selection to a playlist. onCreate picks the query from the "logLibrary" extra,
 * copies every cursor row into names (which the list adapter shows) and into dataParcer, then
 * wires the buttons. Row taps keep dataSelected and dataParcer3 in step and fade the action
 * buttons in or out. Play rebuilds the playing queue in the database and opens SongDetailDummy.
 * Delete removes files and rows, then relaunches this activity. The shared dbHelper is opened and
 * closed around each use.
 */
package com.lorvidor.http;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.TextView;

import com.lorvidor.bean.PlayListAdapter;
import com.lorvidor.bean.SongAdapterList;
import com.lorvidor.bean.SongList;
import com.lorvidor.bean.SongParcelableList;
import com.lorvidor.bean.SongParcelableMySong;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.network.result.DataList;
import com.lorvidor.util.FilenameFilterManager;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Must be started with extras holding logLibrary, id and logTitle, because onCreate reads them
 * from getExtras() without a null check; userId and logStatus come from the "login" preferences.
 */
public class SongByLibrary extends BaseActivity {
	private TodoDbAdapter dbHelper;
	private ListView lv;
	private ImageButton buttonPlay,buttonAdd,buttonDelete;
	private SharedPreferences pref;
	private static final String TAG = "SongByLibrary";
	/**
	 * One DataList per loaded song, in list order, so a click position indexes straight into it.
	 */
	private ArrayList<DataList> names = new ArrayList<DataList>();
	/**
	 * Songs currently checked, in the order they were checked; index i matches index i of
	 * dataParcer3.
	 */
	private ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	/**
	 * Base folder for downloaded songs; per-song paths append the song id and, for real files,
	 * "-", the cleaned name and the content type.
	 */
	private String PATH=Environment.getExternalStorageDirectory() + "/download/ixroto/";
	private AlertDialog alert;
	private MenuFunction menuFunction;
	/**
	 * logLibrary selects the filter (0 artist, 1 album, anything else genre) and id is the key of
	 * that artist, album or genre.
	 */
	private int userId,logStatus,logLibrary,id;
	private String logTitle;
	/**
	 * Holds one SongList per loaded row, refilled whenever the cursor has rows.
	 */
	private SongParcelableList  dataParcer= new SongParcelableList();
	/**
	 * Parallel to dataSelected; rebuilt from it in order before it is parcelled for the player.
	 */
	private SongParcelableMySong  dataParcer3= new SongParcelableMySong();

	/**
	 * Builds the screen in order: query and fill the list, hide the action buttons until a
	 * selection exists, attach listeners, then set up the floating tab menu.
	 */
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
		dbHelper = new TodoDbAdapter(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.songlist_all);
        lv = (ListView)findViewById(R.id.listSong);
        
        Bundle bundle = this.getIntent().getExtras();
        
        // Preference file "login" in private mode (0); a missing userId or logStatus reads as 0.
        pref = getSharedPreferences("login", 0);
        userId = pref.getInt("userId", 0);
    	logStatus = pref.getInt("logStatus", 0);
    	
    	logLibrary = bundle.getInt("logLibrary");
    	id = bundle.getInt("id");
		logTitle = bundle.getString("logTitle");

        menuFunction = new MenuFunction(this,this,userId,logStatus);
		
		dbHelper.open();
        Cursor cursor;
        // For example logLibrary 1 with id 7 fetches the songs of album 7, and logLibrary 5 falls
        // through to the genre query.
        if (logLibrary==0) cursor = dbHelper.fetchSongByArtist(id);
        else if (logLibrary==1) cursor = dbHelper.fetchSongByAlbum(id);
        else cursor = dbHelper.fetchSongByGenre(id);
        // Below Honeycomb the activity takes over the cursor's lifecycle; newer versions skip this
        // call.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
        	startManagingCursor(cursor);
       
        // Column order relied on: 0 song id, 1 name, 2 artist id, 3 artist name, 4 genre id, 5
        // genre, 6 album id, 7 album name, 8 playtime, 12 lyric flag; columns 9 to 11 are not
        // read.
        if(cursor.moveToFirst()) {
        	dataParcer.clear();
            names.clear();
        	do{
        		DataList dl = new DataList();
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
        		// Library rows are already on the device, so each is marked finished.
        		dl.setBolFinished(true);
        		// The content type is kept in a separate dbFunct store, keyed by the song id as a
        		// string.
        		dl.setDrmType(new dbFunct(getApplicationContext()).getContentType(Integer.toString(cursor.getInt(0))));
                names.add(dl);
                // This path is PATH plus the id only, without the name and content type used for
                // the real file.
                SongList song = new SongList(cursor.getInt(0),cursor.getString(1),cursor.getString(3),cursor.getString(7),PATH+cursor.getInt(0),cursor.getInt(6),cursor.getInt(8),cursor.getString(12));
                dataParcer.add(song);
            }while (cursor.moveToNext());
        	SongAdapterList adapter2= new SongAdapterList(SongByLibrary.this, names,false,false);
        	lv.setAdapter(adapter2);
        } else {
			// With no rows the list gets no adapter and a non-cancelable dialog with a single OK
			// button is shown.
			AlertDialog.Builder pesan = new AlertDialog.Builder(this);
					pesan.setMessage(R.string.empty_song_list)
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
						int id) {
				 
					}
					});
				 
					alert = pesan.create();
					alert.show();
			}
		// Every row has already been copied into names and dataParcer, so the database can be
		// closed here.
		dbHelper.close();
		
		buttonDelete = (ImageButton) findViewById(R.id.btn_download);
		buttonAdd = (ImageButton) findViewById(R.id.btn_add);
		buttonPlay = (ImageButton) findViewById(R.id.btn_play2);
		
		// The three action buttons stay hidden until a row is checked; the row listener fades them
		// in and out.
		buttonDelete.setVisibility(View.INVISIBLE);
		buttonAdd.setVisibility(View.INVISIBLE);
		buttonPlay.setVisibility(View.INVISIBLE);
		
		// The download slot of the shared layout is reused as the delete button.
		buttonDelete.setImageResource(R.drawable.btn_delete);
		((TextView) findViewById(R.id.label_download)).setText(R.string.delete);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	RelativeLayout rowLayout;

        	@Override
        	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
        		// Each tap flips the row's checkbox and adds or removes that song from both
        		// selection lists.
        		Object item = parent.getAdapter().getItem(position);
        		final DataList pilihan = (DataList) item;
        		if (view != null) {
        			rowLayout = (RelativeLayout) view;
        			CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);
        			if (checkbox.isChecked()) {
        				checkbox.setChecked(false);
        				// The index must be read before dataSelected.remove. For example, with
        				// dataSelected [A, B, C], unchecking B removes index 1 from dataParcer3
        				// and then B itself.
        				dataParcer3.remove(dataSelected.indexOf(pilihan));
        				dataSelected.remove(pilihan);
        				// The check state is also stored on the row model in names.
        				names.get(position).setCheckBefore(false);
    					LogWrapper.d(TAG, "Data Selected : "+dataSelected.size());
        				// Removing the last selected song hides the action buttons again.
        				if (dataSelected.size()==0) {
        					Utils.fadeOut(buttonDelete, buttonAdd, buttonPlay);
        				}
        			} else {
        				checkbox.setChecked(true);
        				SongList s = new SongList(pilihan.getSongId(),pilihan.getSongName(),pilihan.getArtistName(),pilihan.getAlbumName(),PATH+pilihan.getSongId(),pilihan.getAlbumId(),pilihan.getPlaytime(),pilihan.getSlfLyricYN());
        		        dataParcer3.add(s);
        				dataSelected.add(pilihan);
        				names.get(position).setCheckBefore(true);
        				// fadeIn runs on every check, not only the first one.
        				if (dataSelected.size()>0) Utils.fadeIn(buttonDelete, buttonAdd, buttonPlay);
    					LogWrapper.d(TAG, "Data Selected : "+dataSelected.size());
    					LogWrapper.d(TAG, "Selected Data Added : "+pilihan.getSongId()+" - Slf Lyric : "+pilihan.getSlfLyricYN());
        			}
        		}
        	}

        });
		
		 buttonPlay.setOnClickListener(new View.OnClickListener() {
	        	 
	            public void onClick(View v) {
	            	Bundle bundle = new Bundle();
	            	bundle.putInt("userId",userId);
	            	bundle.putInt("logStatus",logStatus);
	            	bundle.putInt("pos",0);
	            	// The first selected song starts playback at position 0. dataSelected is
	            	// non-empty here because the button is only visible while something is
	            	// checked.
	            	bundle.putInt("songId",dataSelected.get(0).getSongId());
	            	bundle.putInt("albumID",dataSelected.get(0).getAlbumId());
		    		// The player gets the first selected song's file as PATH, song id, "-", the
		    		// cleaned song name and the stored content type. For song 42 named "Hello"
		    		// that is ".../ixroto/42-Hello" followed by the content type string.
		    		bundle.putString("fileName",PATH+dataSelected.get(0).getSongId()+"-"+FilenameFilterManager.getCleanFileName(dataSelected.get(0).getSongName(), false)+new dbFunct(SongByLibrary.this).getContentType(Integer.toString(dataSelected.get(0).getSongId())));
	            	bundle.putString("songName", dataSelected.get(0).getSongName());
		    		bundle.putString("albumName", dataSelected.get(0).getAlbumName());
		    		bundle.putString("artistName", dataSelected.get(0).getArtistName());
					// The playing queue is cleared and refilled in selection order, with i as each
					// song's queue position. dataParcer3 is rebuilt alongside so the parcel
					// matches that order.
					dbHelper.open();
					dbHelper.deleteAllPlaying();
					dbHelper.close();
					dataParcer3.clear();
		    		for (int i=0;i<dataSelected.size();i++) {
		    			dbHelper.open();
		    			dbHelper.addPlaying(dataSelected.get(i).getSongId(),dataSelected.get(i).getSongName(), 0,dataSelected.get(i).getArtistName(), 0, "", dataSelected.get(i).getAlbumId(), dataSelected.get(i).getAlbumName(), dataSelected.get(i).getPlaytime(),1,i);
		    			dbHelper.close();
		    			SongList s = new SongList(dataSelected.get(i).getSongId(),dataSelected.get(i).getSongName(),dataSelected.get(i).getArtistName(),dataSelected.get(i).getAlbumName(),PATH+dataSelected.get(i).getSongId(),dataSelected.get(i).getAlbumId(),dataSelected.get(i).getPlaytime(),dataSelected.get(i).getSlfLyricYN());
        		        dataParcer3.add(s);
		    		}
		    		bundle.putParcelable("dataParcer", dataParcer3);
		    		// "restart" 1 is passed to SongDetailDummy along with the queue.
		    		bundle.putInt("restart", 1);
	            	Intent myIntent = new Intent(SongByLibrary.this, SongDetailDummy.class);
	        		myIntent.putExtras(bundle);
	        		SongByLibrary.this.startActivityForResult(myIntent,0);
	            }
	        });
		 
		 buttonDelete.setOnClickListener(new View.OnClickListener() {
	        	 
	            public void onClick(View v) {
	            	AlertDialog.Builder pesan = new AlertDialog.Builder(SongByLibrary.this);
	    			pesan.setMessage(R.string.song_delete_prompt)
	    			.setCancelable(false)
	    			.setPositiveButton(R.string.yes,
	    			new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog,
	    				int id) {
	    				// For each selected song, deleteSong removes its files and database row,
	    				// and then its content-type record is removed from dbFunct.
	    				for (int i=0;i<dataSelected.size();i++) {
	    					deleteSong(dataSelected.get(i).getSongId(),dataSelected.get(i).getSongName());
	    					new dbFunct(getApplicationContext()).deleteType(Integer.toString(dataSelected.get(i).getSongId()));
	        			}
	    				// The activity restarts itself with the same filter extras and finishes,
	    				// so the list reloads without the deleted songs and the selection is
	    				// reset.
	    				Bundle bundle = new Bundle();
		            	bundle.putInt("userId",userId);
		            	bundle.putInt("logStatus",logStatus);
		            	bundle.putInt("logLibrary",logLibrary);
		            	bundle.putInt("id",SongByLibrary.this.id);
		            	bundle.putString("logTitle",logTitle);
		            	Intent myIntent = new Intent(SongByLibrary.this, SongByLibrary.class);
		        		myIntent.putExtras(bundle);
		        		SongByLibrary.this.startActivityForResult(myIntent,0);
		        		SongByLibrary.this.finish();
	    			}
	    			})
	    			.setNegativeButton(R.string.no,
	    			new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog,
	    				int id) {
	    				
	    			}
	    			});
	    		 
	    			alert = pesan.create();
	    			alert.show();
	            }
	        });
		buttonAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAddToPlaylist();
			}
		});
		
		/** Floating Menu **/
		
		final LinearLayout tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu);
		
		// A view animation does not change visibility, so each end listener sets the menu's final
		// visibility and clears the animation.
		final Animation slideUp_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		slideUp_in.setAnimationListener(new Animation.AnimationListener(){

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
		final Animation slideDown_out = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		slideDown_out.setAnimationListener(new Animation.AnimationListener(){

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
		
		// Checking the toggle slides the tab menu in; unchecking slides it out.
		final ToggleButton tabToggle = (ToggleButton)findViewById(R.id.tabmenu_toggle);
		tabToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					tabMenuLayout.startAnimation(slideUp_in);
				}else{
					tabMenuLayout.startAnimation(slideDown_out);
				}
				
			}
		});
		
		// One shared listener handles all five tab buttons. The library tab is marked selected
		// because this screen belongs to it.
		clickListener cl = new clickListener(getApplicationContext(),this);
		cl.setUserLog(userId, logStatus);
		ImageButton buttonHome = (ImageButton)findViewById(R.id.tab_home_melon);
		buttonHome.setOnClickListener(cl);
		
		ImageButton buttonLibrary = (ImageButton)findViewById(R.id.tab_library_melon);
		buttonLibrary.setSelected(true);
		buttonLibrary.setOnClickListener(cl);
		
		ImageButton buttonPlayList = (ImageButton)findViewById(R.id.tab_playlist_melon);
		buttonPlayList.setOnClickListener(cl);
		
		ImageButton buttonPlaying = (ImageButton)findViewById(R.id.tab_playing_melon);
		buttonPlaying.setOnClickListener(cl);
		
		ImageButton buttonSearch = (ImageButton)findViewById(R.id.tab_search_melon);
		buttonSearch.setOnClickListener(cl);
		
    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
    }
    
	@Override	
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the add-song, create-playlist, sleep and scan-SD items, which do not apply on this
		// screen.
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
		return super.onPrepareOptionsMenu(menu);
	}
    
    /**
     * Returns true for the four handled items; any other item is passed to the superclass.
     */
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
            break;
        }
        return result;
    }
    
    /**
     * Deletes the audio file, the lyric file if present, and the database row. The success toast
     * shows if either file was removed. For example, a missing audio file with an existing lyric
     * file still reports "deleted".
     */
    public void deleteSong(int songID,String songName) {
		boolean result=false,result2=false;

		// The audio file path is built from the cleaned song name: PATH, id, "-",
		// cleaned name, then the stored content type.
		String selectedFilePath = PATH+songID+"-"+FilenameFilterManager.getCleanFileName(songName, false)+new dbFunct(this).getContentType(Integer.toString(songID));
		File selectedFile = new File(selectedFilePath);
		
		// File.delete returns false if the file is absent, which counts as a failure for the
		// toast.
		result=selectedFile.delete();
		
		// Lyric files live under "lyrics/" and are named by id, "-", cleaned name and ".SLF".
		String selectedFilePath2 = PATH+"lyrics/"+songID+"-"+FilenameFilterManager.getCleanFileName(songName, false)+".SLF";
		File selectedFile2 = new File(selectedFilePath2);
		if (selectedFile2.exists()) result2=selectedFile2.delete();
		
		// The database row is removed whatever the file results were.
		dbHelper.open();
    	dbHelper.deleteSong(songID);
    	dbHelper.close();
			
		if (result||result2)
			Toast.makeText(this, R.string.song_deleted, Toast.LENGTH_SHORT).show();
		else 
			Toast.makeText(this, R.string.song_delete_failed, Toast.LENGTH_SHORT).show();
    }
    
/**
 * Lists the existing playlists so the selected songs can be added to one, with a button to create
 * a new playlist. If no playlists exist, it asks instead whether to create one.
 */
public void showAddToPlaylist() {
    	
    	dbHelper.open();
        Cursor cursor = dbHelper.getAllPlaylist();
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
        	startManagingCursor(cursor);

        if (cursor.moveToFirst()) {
	        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.add_to_playlist);
	        builder.setCancelable(true);
	        // The positive button opens createPlaylistDialog, which adds the current selection to
	        // the new playlist.
	        builder.setPositiveButton(R.string.create_new_playlist,
	          new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	createPlaylistDialog createPlaylist = new createPlaylistDialog(SongByLibrary.this);
	        		createPlaylist.show();
	            }
	          });
	
	        ListView modeList = new ListView(this);
	        // The playlist rows for this dialog are kept in their own list.
	        ArrayList<DataList> playlistRows = new ArrayList<DataList>();
	        do {      
	        	DataList dl = new DataList();
	        	dl.setPlaylistId(cursor.getInt(0));
	        	dl.setPlaylistName(cursor.getString(1));
	        	dl.setImagelist(R.drawable.bbplaylist);
	            playlistRows.add(dl);
	        }while (cursor.moveToNext());
	        PlayListAdapter adapter1= new PlayListAdapter(SongByLibrary.this, playlistRows);
	        modeList.setAdapter(adapter1);
	        builder.setView(modeList);
	        // The dialog is created before the row listener is set so the listener can dismiss it.
	        final Dialog dialog = builder.create();
	
	        modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
	          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	Object item = parent.getAdapter().getItem(position);
	            DataList pilihan = (DataList) item;
	            
	        	// Each selected song is added to the chosen playlist, reopening the database per
	        	// song. Afterwards that playlist's song screen opens.
	        	for (int i=0;i<dataSelected.size();i++) {
        			dbHelper.open();
        			dbHelper.addToPlaylist(pilihan.getPlaylistId(), dataSelected.get(i).getSongId());
        			dbHelper.close();
        		}
	        	Toast.makeText(SongByLibrary.this, R.string.song_added, Toast.LENGTH_LONG).show();
	        	Bundle bundle = new Bundle();
            	bundle.putInt("userId",userId);
            	bundle.putInt("logStatus",logStatus);
            	bundle.putInt("playListId",pilihan.getPlaylistId());
            	bundle.putString("logtitle",pilihan.getPlaylistName());
        		Intent myIntent = new Intent(SongByLibrary.this, SongByAndroidPlaylist.class);
        		myIntent.putExtras(bundle);
				SongByLibrary.this.startActivityForResult(myIntent, 0);
	            dialog.dismiss();
	          }
	        });
	        dialog.show();
        } else {
        	// When no playlist exists, answering yes opens the create-playlist dialog.
        	AlertDialog.Builder pesan = new AlertDialog.Builder(this);
			pesan.setMessage(R.string.no_playlist_found)
			.setCancelable(false)
			.setPositiveButton(R.string.yes,
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
				int id) {
				createPlaylistDialog createPlaylist = new createPlaylistDialog(SongByLibrary.this);
        		createPlaylist.show();
			}
			})
			.setNegativeButton(R.string.no,
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
				int id) {
			}
			});
		 
			alert = pesan.create();
			alert.show();
        }
        
        // The playlist rows were already copied into playlistRows, so the database can be closed
        // while the dialog is still open.
        dbHelper.close();
	}
    
    /**
     * Inner dialog that shares the activity's dbHelper and dataSelected. It creates a playlist,
     * fills it with the current selection, then opens AndroidPlaylist.
     */
    public class createPlaylistDialog extends Dialog implements android.view.View.OnClickListener {

    	private EditText playlistName;
    	private Button ok,cancel;
		public createPlaylistDialog (Context context) {
    		super(context);
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.create_android_playlist);
			setCancelable(true);
			playlistName = (EditText) findViewById(R.id.playlistName);
			ok = (Button) findViewById(R.id.playlistOk);
			cancel = (Button) findViewById(R.id.playlistCancel);
			ok.setOnClickListener(this);
			cancel.setOnClickListener(this);
		}
		
		public void onClick(final View v) {
        	if(v==ok) {
        		// An empty name only shows a toast and leaves the dialog open; any non-empty text,
        		// even blank spaces, is accepted.
        		if (!playlistName.getText().toString().equals("")) {
        			createPlaylist(playlistName.getText().toString());
        		}
        		else {
        			Toast.makeText(SongByLibrary.this, R.string.empty_playlist_name, Toast.LENGTH_SHORT).show();
        		}
        		
        	}
        	else if(v==cancel) {
        		dismiss();
        	}
        }
		
        /**
         * The new playlist's id is read back from the last row of getAllPlaylist, so adding the
         * songs depends on that query listing the newest playlist last.
         */
        public void createPlaylist(String playlistName) {
        	dbHelper.open();
        	dbHelper.createPlaylist(playlistName);
        	dbHelper.close();
        	Toast.makeText(SongByLibrary.this, R.string.playlist_created, Toast.LENGTH_SHORT).show();
        	dbHelper.open();
            Cursor cursor = dbHelper.getAllPlaylist();
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
            	startManagingCursor(cursor);

                // the newly created playlist is the last row
                if (cursor.moveToLast()) {
    		    		for (int i=0;i<dataSelected.size();i++) {
    			        	// The database stays open for the whole loop here, unlike the per-song
    			        	// open and close used when adding to an existing playlist.
    			        	dbHelper.addToPlaylist(cursor.getInt(0), dataSelected.get(i).getSongId());
    		    		}
                }
        	dbHelper.close();
        	
        	Bundle bundle = new Bundle();
        	bundle.putInt("userId",userId);
        	bundle.putInt("logStatus",logStatus);
        	Intent myIntent = new Intent(SongByLibrary.this, AndroidPlaylist.class);
            myIntent.putExtras(bundle);
            SongByLibrary.this.startActivityForResult(myIntent, 0);
        	// The dialog is dismissed only after the next activity has been started.
        	dismiss();
        }
    }
}
