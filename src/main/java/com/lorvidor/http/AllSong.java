/*
 * Lists every song stored in the local database and lets the user tick songs, then play them,
 * delete them or add them to a playlist. onCreate loads the song rows once into names, which backs
 * the list adapter, and into dataParcer. Each row tap toggles its checkbox and keeps dataSelected,
 * dataParcer3 and the row's checkBefore flag in step. The play, delete and add handlers all read
 * dataSelected, and the delete and playlist paths leave by starting another activity. The database
 * helper is opened just before each use and closed after it, so no handler relies on it staying
 * open.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.TextView;

import com.lorvidor.bean.PlayListAdapter;
import com.lorvidor.bean.Song;
import com.lorvidor.bean.SongAdapterList;
import com.lorvidor.bean.SongList;
import com.lorvidor.bean.SongParcelable;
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

public class AllSong extends BaseActivity {
	
	private static final String TAG = "AllSong";
	private SongAdapterList adapter1;
	private ListView lv;
	/**
	 * Songs the user has ticked, in tick order; play starts with the first one and uses this order
	 * for queue positions.
	 */
	private ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	/**
	 * One entry per database row in fetchAllSongAsc order; it backs adapter1, so list position n
	 * maps to names.get(n).
	 */
	private ArrayList<DataList> names = new ArrayList<DataList>();
	/**
	 * Folder for downloaded songs; audio files are named song id, dash, cleaned name, then content
	 * type, and lyrics go in its lyrics subfolder.
	 */
	private String PATH = Environment.getExternalStorageDirectory() + "/download/ixroto/";
	private SharedPreferences pref;
	private int userId;
	private int logStatus;
	private TodoDbAdapter dbHelper;
	private Cursor cursor;
	private AlertDialog alert;
	private MenuFunction menuFunction;
	private ImageButton buttonDelete;
	private ImageButton buttonAdd;
	private ImageButton buttonPlay;
	/**
	 * Song objects for every row, built alongside names in onCreate.
	 */
	private SongParcelable dataParcer = new SongParcelable();
	/**
	 * SongList entries for the selection; it is rebuilt from dataSelected when play is tapped and
	 * sent to the player in the bundle.
	 */
	private SongParcelableMySong dataParcer3 = new SongParcelableMySong();
	
	@Override
	public void onCreate(Bundle icicle) {
	        super.onCreate(icicle);
	        dbHelper = new TodoDbAdapter(this);

    		// requestWindowFeature has to come before setContentView, because Android throws if a
    		// feature is requested after the content is set.
    		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
	        
	        setContentView(R.layout.songlist_all);
	        lv = (ListView) findViewById(R.id.listSong);       
	 
	        // Mode 0 is MODE_PRIVATE; userId and logStatus default to 0 when nothing is stored,
	        // and both are passed on to the activities started here.
	        pref = getSharedPreferences("login", 0);
			userId = pref.getInt("userId", 0);
			logStatus = pref.getInt("logStatus", 0);
			
			menuFunction = new MenuFunction(this, this, userId, logStatus);
			
			buttonDelete = (ImageButton)findViewById(R.id.btn_download);
	        buttonAdd = (ImageButton)findViewById(R.id.btn_add);
	        buttonPlay = (ImageButton)findViewById(R.id.btn_play2);
	        
	        // The three action buttons stay hidden until the first song is ticked, and they fade
	        // out again when the last one is unticked.
	        buttonDelete.setVisibility(View.INVISIBLE);
	        buttonAdd.setVisibility(View.INVISIBLE);
	        buttonPlay.setVisibility(View.INVISIBLE);
	        
	        // The download button slot is reused as the delete button by swapping its image and
	        // label.
	        buttonDelete.setImageResource(R.drawable.btn_delete);
	        ((TextView) findViewById(R.id.label_download)).setText(R.string.delete);
	        
	        lv.setOnItemClickListener(new OnItemClickListener() {
				RelativeLayout rowLayout;
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position,
	    				long arg3) {
	    			Object o = arg0.getAdapter().getItem(position);
	    			DataList pilihan = (DataList)o;
	    			
	    			// A null view leaves the selection unchanged.
	    			if(view!=null){
	    				rowLayout = (RelativeLayout)view;
		    			CheckBox checkbox = (CheckBox)rowLayout.findViewById(R.id.checkbox1);
		    			// The checkbox's current state decides the direction: checked means untick
		    			// and drop the song from the selection, and unchecked means tick and add
		    			// it.
		    			if(checkbox.isChecked()){
		    				checkbox.setChecked(false);
		    				dataParcer3.remove(pilihan);
		    				dataSelected.remove(pilihan);
		    				// The flag is set on the names entry at the same position, which
		    				// relies on the adapter's items being in names order.
		    				names.get(position).setCheckBefore(false);
		    				LogWrapper.d(TAG, "Data Selected : " + dataSelected.size());
		    				// The buttons fade out only when the count reaches zero; for example,
		    				// unticking one of three songs leaves them shown.
		    				if(dataSelected.size()==0){
		    					Utils.fadeOut(buttonDelete, buttonAdd, buttonPlay);
		    				}
		    			}
		    			else{
		    				checkbox.setChecked(true);
		    				// The path stored in SongList is PATH plus the song id with no name or
		    				// extension, unlike the path used for playing and deleting.
		    				SongList s = new SongList(pilihan.getSongId(), pilihan.getSongName(), pilihan.getArtistName() , pilihan.getAlbumName(), PATH + pilihan.getSongId(),  
			    					pilihan.getAlbumId() , pilihan.getPlaytime() , pilihan.getSlfLyricYN());
				        	dataParcer3.add(s);
				        	dataSelected.add(pilihan);
				        	names.get(position).setCheckBefore(true);
				        	// After an add the size is at least one, so every tick fades the
				        	// buttons in.
				        	if(dataSelected.size()>0){
				        		Utils.fadeIn(buttonDelete, buttonAdd, buttonPlay);
				        	}
							LogWrapper.d(TAG, "Data Selected : " + dataSelected.size());		
							LogWrapper.d(TAG, "Selected Data Added : " + pilihan.getSongId() + " - Slf Lyric : " + pilihan.getSlfLyricYN());
		    			}
	    			}
				}
	        	
	        });
	        
	        buttonPlay.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// The first ticked song is the one that starts playing at pos 0, so this
					// handler needs dataSelected to hold at least one entry.
					Bundle bundle = new Bundle();
					bundle.putInt("userId", userId);
					bundle.putInt("logStatus", logStatus);
					bundle.putInt("pos", 0);
					bundle.putInt("songId", dataSelected.get(0).getSongId());
					bundle.putInt("albumID", dataSelected.get(0).getAlbumId());
					// Example: song 42 gives PATH + "42-" + its cleaned name + the content type
					// dbFunct holds for "42"; deleteSong builds the same path.
					bundle.putString("fileName", PATH + dataSelected.get(0).getSongId() + "-" + FilenameFilterManager.getCleanFileName(dataSelected.get(0).getSongName(), false) + new dbFunct(AllSong.this).getContentType(Integer.toString(dataSelected.get(0).getSongId())));
					bundle.putString("songName",dataSelected.get(0).getSongName());
					bundle.putString("albumName",dataSelected.get(0).getAlbumName());
					bundle.putString("artistName",dataSelected.get(0).getArtistName());
					
					// The playing table is emptied first, so the new queue replaces the old one
					// instead of adding to it.
					dbHelper.open();
					dbHelper.deleteAllPlaying();
					dbHelper.close();
					// dataParcer3 is replaced so that the queue sent to the player follows
					// dataSelected exactly; each song is stored with its index i as its queue
					// position, so the third ticked song gets 2.
					dataParcer3 = new SongParcelableMySong();
					
					for(int i=0;i<dataSelected.size();i++){
						dbHelper.open();
		   				dbHelper.addPlaying(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), 0, dataSelected.get(i).getArtistName(), 0, "", dataSelected.get(i).getAlbumId(),
		   						dataSelected.get(i).getAlbumName(), dataSelected.get(i).getPlaytime(), 1, i);
		   				dbHelper.close();
	        			SongList s = new SongList(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), dataSelected.get(i).getArtistName() , dataSelected.get(i).getAlbumName(), PATH + dataSelected.get(i).getSongId(),  
			    			dataSelected.get(i).getAlbumId() , dataSelected.get(i).getPlaytime() , dataSelected.get(i).getSlfLyricYN());
				        dataParcer3.add(s);
					}
					
					//data parcelable
					bundle.putParcelable("dataParcer", dataParcer3);
					bundle.putInt("restart", 1);
					
					Intent myIntent = new Intent(AllSong.this, SongDetailDummy.class);	
					myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 0);	
				}
				
			});
	        
	        //delete
			buttonDelete.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Deletion runs only after the user confirms; setCancelable(false) means the
					// dialog closes only through yes or no.
					AlertDialog.Builder pesan = new AlertDialog.Builder(AllSong.this);
	        		pesan.setMessage(R.string.song_delete_prompt)
	        		.setCancelable(false)
	        		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog, int id) {
	        				for(int i=0;i<dataSelected.size();i++){
	        					// deleteSong runs before deleteType because it looks up this
	        					// song's content type to build the file path.
	        					deleteSong(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName());
	        					dbFunct ctt = new dbFunct(AllSong.this.getApplicationContext());
	    		        		ctt.deleteType(Integer.toString(dataSelected.get(i).getSongId()));
	    		        	}
	        				// The list is not updated in place; instead the activity starts itself
	        				// again with logMySong 2 and finishes, so the new instance reloads the
	        				// list from the database.
	        				Bundle bundle = new Bundle();
	        				bundle.putInt("userId", userId);
	        				bundle.putInt("logStatus", logStatus);
	        				bundle.putInt("logMySong", 2);
	        				Intent myIntent = new Intent(AllSong.this, AllSong.class);
	        				myIntent.putExtras(bundle);
	        				startActivityForResult(myIntent, 0);
	        				
	        				AllSong.this.finish();
	        			}
	        		})
	        		.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
	        			// No does nothing more; the dialog closes and the selection is kept.
	        			public void onClick(DialogInterface dialog, int id) {
	        				
	        			}
	        		});
	        		alert = pesan.create();
	        		alert.show();
				}
				
			});
			
			//add to playlist
			buttonAdd.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					showAddToPlaylist();
				}
				
			});
	        
	        // The tab menu slides up when the toggle is checked and down when it is unchecked; the
	        // listeners set the final visibility at animation end and clear the animation so the
	        // view stays where it ended.
	        final ViewGroup tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu);
     		
     		Animation slideInAnimation = AnimationUtils.loadAnimation(AllSong.this,R.anim.slide_up_in);
     		slideInAnimation.setAnimationListener(new AnimationListener() {
				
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
     		
     		Animation slideOutAnimation = AnimationUtils.loadAnimation(AllSong.this,R.anim.slide_down_out);
     		slideOutAnimation.setAnimationListener(new AnimationListener() {
				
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
     		
     		ToggleButton tabToggle = (ToggleButton)findViewById(R.id.tabmenu_toggle);
     		 tabToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {		 
     			 public void onCheckedChanged(CompoundButton buttonView,  
                         boolean isChecked) {  
  
                     if (isChecked) {  
  
                    	 tabMenuLayout.startAnimation(slideInAnimation);
  
                     } else {  
                    	 tabMenuLayout.startAnimation(slideOutAnimation);
                     }  
                 }  
             });  
     		 
 	        //clickListener class
 	       clickListener cl = new clickListener(getApplicationContext(), AllSong.this);
 	       cl.setUserLog(userId, logStatus);
 			
 	        ImageButton buttonHome = (ImageButton) findViewById(R.id.tab_home_melon);
 	        buttonHome.setOnClickListener(cl);
 			
 	        ImageButton buttonLibrary = (ImageButton) findViewById(R.id.tab_library_melon);
 	        // Library is marked selected as the tab this screen belongs to.
 	        buttonLibrary.setSelected(true);
 	        buttonLibrary.setOnClickListener(cl);
 	        
 	        ImageButton buttonPlayList = (ImageButton) findViewById(R.id.tab_playlist_melon);
 	        buttonPlayList.setOnClickListener(cl);
 			
 	        ImageButton buttonPlaying = (ImageButton) findViewById(R.id.tab_playing_melon);
 	        buttonPlaying.setOnClickListener(cl);
 			
 	        
 	        ImageButton buttonSearch = (ImageButton) findViewById(R.id.tab_search_melon);
 	        buttonSearch.setOnClickListener(cl);
 	        
 	        dataParcer.clear();
			dbHelper.open();
			
	    	// Column indexes read below: 0 song id, 1 name, 2 artist id, 3 artist name, 4 genre
	    	// id, 5 genre, 6 album id, 7 album name, 8 play time, 12 lyric flag; columns 9 to 11
	    	// are not read.
	    	cursor = dbHelper.fetchAllSongAsc();
			// Below API 11 the activity manages the cursor's lifecycle; from API 11 on it is left
			// unmanaged.
			if (Build.VERSION.SDK_INT < 11) 
				startManagingCursor(cursor);
	        	        
	        if (cursor.moveToFirst()){
	        	names.clear();
	        	
	        	do {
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
			    	// A new dbFunct is built for each row to look up the content type by song id.
			    	dl.setDrmType(new dbFunct(getApplicationContext()).getContentType(Integer.toString(cursor.getInt(0))));
			    	names.add(dl);	
			    	
			    	Song song = new Song( cursor.getInt(0), cursor.getString(1), cursor.getString(3), 
			    			cursor.getString(7), PATH + cursor.getInt(0), cursor.getInt(6), cursor.getInt(8), cursor.getInt(4) , cursor.getString(12));
			    	dataParcer.add(song);
			    	
		        } while (cursor.moveToNext());    	
	        	
			    // The adapter is set only when there is at least one row.
			    adapter1 = new SongAdapterList(AllSong.this , names , false , false);
			    lv.setAdapter (adapter1);
			    
			    
	        }
	        else {
	        	// With no songs, the screen shows a message whose only button closes the activity.
	        	AlertDialog.Builder pesan = new AlertDialog.Builder(AllSong.this);
        		pesan.setMessage(R.string.empty_song_list)
        		.setCancelable(false)
        		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int id) {
        				AllSong.this.finish();
        			}
        		});
        		AlertDialog  alert = pesan.create();
        		alert.show();
	        }
			// The helper is closed after both branches, because the empty-case dialog does not
			// need the database.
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
		 // Four items that do not apply here are removed each time the menu is prepared.
		 Utils.removeMenuItem(menu, R.id.menu_add_song, 
				 				R.id.menu_create_playlist, 
				 				R.id.menu_scan_sd,
				 				R.id.menu_sleep);
		 return super.onPrepareOptionsMenu(menu);
	 }
	 
	 /**
	  * Unhandled items fall through to the superclass, and handled ones return true.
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
		    }
		 	return result;
	    }
	 
	  /**
	   * Removes the audio file, its lyric file if present, and the database row; the row is
	   * deleted even if neither file could be removed.
	   */
	  public void deleteSong(int songID, String songName){
		  	// Builds the path from the cleaned songName, as used when the file is played.
		  	String selectedFilePath = PATH + songID + "-" + FilenameFilterManager.getCleanFileName(songName, false) + new dbFunct(AllSong.this).getContentType(Integer.toString(songID));

			File file = new File(selectedFilePath);
		    boolean deleted = file.delete();
		    
		    //delete file lyric
		    String selectedLrcFilePath = PATH + "lyrics/" + songID + "-" + FilenameFilterManager.getCleanFileName(songName, false) + ".SLF";
		    boolean deletedSLF = false;
		    File fileLrc = new File(selectedLrcFilePath);
		    if(fileLrc.exists()){
		    	deletedSLF = fileLrc.delete();
		    }

			dbHelper.open();
			dbHelper.deleteSong(songID);
			dbHelper.close();
			
			// The success toast shows if either file was removed, so deleting only the lyric still
			// reports success.
			if (deleted || deletedSLF){			
				Toast.makeText(AllSong.this, R.string.song_deleted , Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(AllSong.this, R.string.song_delete_failed , Toast.LENGTH_SHORT).show();
			}
		  
	  }
	  
	  /**
	   * Shows a chooser of existing playlists, or offers to create one when there are none; both
	   * routes end with the ticked songs added to a playlist.
	   */
	  public void showAddToPlaylist(){
		  dbHelper.open();
		  Cursor c = dbHelper.getAllPlaylist();
		   if (Build.VERSION.SDK_INT < 11) 
		  		startManagingCursor(c);
		   
		   // moveToFirst returns false when no playlists exist.
		   if (c.moveToFirst()){
			   AlertDialog.Builder builder = new AlertDialog.Builder(this);
			   builder.setTitle(R.string.add_to_playlist);
			   builder.setCancelable(true);
			  
			   // Create new playlist opens createPlaylistDialog, which adds the selection to the
			   // new playlist.
			   builder.setPositiveButton(R.string.create_new_playlist, new DialogInterface.OnClickListener() {				  
	                public void onClick(DialogInterface dialog, int which) {
	                	createPlaylistDialog createPlaylist = new createPlaylistDialog( AllSong.this);
	                	createPlaylist.show();
	                }
	            });
			   ListView modeList = new ListView(this);
			     
			   // Playlist entries go into their own list, so names, the list behind the song
			   // adapter, is left as it is.
			   final ArrayList<DataList> playlists = new ArrayList<DataList>();	
		       do {
		    	   DataList dl = new DataList();
		    	   dl.setPlaylistId(c.getInt(0));
		    	   dl.setPlaylistName(c.getString(1));
		    	   dl.setImagelist(R.drawable.bbplaylist);
		    	   playlists.add(dl);	
		       } while (c.moveToNext());   
		       PlayListAdapter adapter1 = new PlayListAdapter( AllSong.this , playlists);	       
		       modeList.setAdapter(adapter1);
		       builder.setView(modeList);	
		       // The dialog is created before the item listener is set, because the listener has
		       // to dismiss it.
		       final Dialog dialog = builder.create();
		       modeList.setOnItemClickListener(new OnItemClickListener() {

	   				@Override
	   				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
	   						long arg3) {
	   					Object o = arg0.getAdapter().getItem(arg2);
		            	DataList pilihan = (DataList)o;

		            	// Adds each ticked song to the chosen playlist, opening the helper per
		            	// song, because the helper was already closed when showAddToPlaylist
		            	// returned.
		            	for(int i=0;i<dataSelected.size();i++){
		            		dbHelper.open();
		            		dbHelper.addToPlaylist(pilihan.getPlaylistId(),dataSelected.get(i).getSongId());
		            		dbHelper.close();
		            	}
			            Toast.makeText(AllSong.this, R.string.song_added , Toast.LENGTH_LONG).show();
		            	
			            Bundle bundle = new Bundle();
						bundle.putInt("userId", userId);
						bundle.putInt("logStatus", logStatus);
						bundle.putInt("playListId", pilihan.getPlaylistId());
						bundle.putString("logtitle", pilihan.getPlaylistName());
					
						// Opens the chosen playlist's song screen, titled with its name.
						Intent myIntent = new Intent(AllSong.this, SongByAndroidPlaylist.class);	
						myIntent.putExtras(bundle);
						startActivityForResult(myIntent, 0);
						
			            dialog.dismiss();
	   					
	   				}
		            	
		        	});
		       dialog.show();
		   }
		   else{
			AlertDialog.Builder pesan = new AlertDialog.Builder(AllSong.this);
	   		pesan.setMessage(R.string.no_playlist_found)
	   		.setCancelable(false)
	   		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	   			public void onClick(DialogInterface dialog, int id) {
	   				createPlaylistDialog createPlaylist = new createPlaylistDialog( AllSong.this);
	            	createPlaylist.show();
	   			}
	   		})
	   		.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
	   			public void onClick(DialogInterface dialog, int id) {
	   				
	   			}
	   		});
	   		alert = pesan.create();
	   		alert.show();  
		   }
		  // The helper is closed right after the dialog is shown; clicks inside the dialog reopen
		  // it themselves.
		  dbHelper.close();
	  }		  
		  
	  
		/**
		 * Non-static, so it can use dbHelper, dataSelected, adapter1 and the activity as a Toast
		 * context.
		 */
		public class createPlaylistDialog extends Dialog implements android.view.View.OnClickListener{
			
			EditText playlistName;
			Button ok;
			Button cancel;
			
			public createPlaylistDialog(Context context) {
				super(context);
				
				// The title is removed before setContentView here too, for the same ordering rule
				// as in onCreate.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				
				setContentView(R.layout.create_android_playlist);
				setCancelable(true);
				playlistName = (EditText)findViewById(R.id.playlistName);
				ok = (Button)findViewById(R.id.playlistOk);
				cancel = (Button)findViewById(R.id.playlistCancel);
				
				ok.setOnClickListener(this);
				cancel.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				if(v==ok){
					// An empty name only shows a toast and keeps the dialog open; a name made only
					// of spaces is accepted.
					if(!playlistName.getText().toString().equals("")){

						createPlaylist(playlistName.getText().toString());
						
					}else{
						Toast.makeText(AllSong.this, R.string.empty_playlist_name , Toast.LENGTH_SHORT).show();
					}
				}else if(v==cancel){
					dismiss();
					// adapter1 here is the activity's song adapter, not the playlist adapter that
					// is local to showAddToPlaylist.
					adapter1.notifyDataSetChanged();
				}
			}
			public void createPlaylist(String playlistName){
				dbHelper.open();
				dbHelper.createPlaylist(playlistName);
				dbHelper.close();
				
				Toast.makeText(AllSong.this, R.string.playlist_created , Toast.LENGTH_SHORT).show();
				
				
				dbHelper.open();
				Cursor c = dbHelper.getAllPlaylist();
				if (Build.VERSION.SDK_INT < 11) 
			  		startManagingCursor(c);
				// The last row of getAllPlaylist is taken as the playlist just created, and all
				// ticked songs are added to it in one open session.
				if (c.moveToLast()){
					for(int i=0;i<dataSelected.size();i++){
	            		dbHelper.addToPlaylist(c.getInt(0),dataSelected.get(i).getSongId());
	            	}
				}
				dbHelper.close();

				
				Bundle bundle = new Bundle();
				bundle.putInt("userId", userId);
				bundle.putInt("logStatus", logStatus);

				// After the songs are added, it moves to the playlist screen and closes this
				// dialog.
				Intent myIntent = new Intent(AllSong.this, AndroidPlaylist.class);	
				myIntent.putExtras(bundle);
				startActivityForResult(myIntent, 0);
				
				dismiss();
			}

			
		}

}
