/*
 * Shows a list of songs from the local database, chosen by the "type" intent extra, and lets the
 * user tick rows to play them or add them to a playlist. onCreate reads the login preferences,
 * picks the header text and query, turns each cursor row into a DataList for the adapter, and
 * wires the list, button and tab listeners. Ticked rows collect in dataSelected, with SongList
 * copies in dataParcer3. The play button rewrites the playing table and opens SongDetailDummy with
 * that parcel. The add path runs through showAddToPlaylist and the inner createPlaylistDialog,
 * which write playlist rows. Every database use opens and closes the one shared dbHelper around
 * its own work.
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
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorvidor.bean.PlayListAdapter;
import com.lorvidor.bean.SongAdapterList;
import com.lorvidor.bean.SongList;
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

import java.util.ArrayList;

public class MySongPlaylist extends BaseActivity { 

	/**
	 * Preferences named "login"; userId and logStatus are read from them and fall back to 0 when
	 * missing.
	 */
	private SharedPreferences pref;
	private MenuFunction menuFunction;
	
	private int userId;
	private int logStatus;
	/**
	 * Holds the "type" extra, which picks both the header text and the query that fills the list.
	 */
	private String type;
	private ListView lv;
	private SongAdapterList adapter2;
	/**
	 * Backs the list adapter one row per position; the row click handler uses the click position
	 * as an index into it to set each row's checkBefore flag.
	 */
	private ArrayList<DataList> names = new ArrayList<DataList>();
	/**
	 * Ticked rows in the order they were tapped; the first one is the song the play button starts,
	 * and the list order becomes the order of the playing queue.
	 */
	private ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	
    private ImageButton buttonDownload;
    private ImageButton buttonAdd; 
    private TodoDbAdapter dbHelper;
    private Cursor cursor;
    
    private AlertDialog alert;
	
    /**
     * Base directory for song files; a song's local path is PATH followed by its id, so id 42
     * gives ".../download/ixroto/42".
     */
    private String PATH = Environment.getExternalStorageDirectory() + "/download/ixroto/";
	boolean selectAll=false;
	
	private final static String TAG = "MySongPlaylist";
	
	/**
	 * Parcel of SongList entries kept in step with each tap, then cleared and rebuilt from
	 * dataSelected when play is pressed, so its order matches the queue.
	 */
	private SongParcelableMySong dataParcer3 = new SongParcelableMySong();
	
	/**
	 * Builds the screen, loads the song rows for the requested type and sets up every listener; an
	 * empty result shows a dialog that closes the activity.
	 */
	@Override
	public void onCreate(Bundle icicle) {
	      super.onCreate(icicle);
	      
	      dbHelper = new TodoDbAdapter(this);
	      requestWindowFeature(Window.FEATURE_NO_TITLE);
	      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	      setContentView(R.layout.songlist_all);
	      final String header;      
	      lv = (ListView)findViewById(R.id.listSong);
	      Bundle bundle = this.getIntent().getExtras();
	      // Mode 0 is Context.MODE_PRIVATE.
	      pref = getSharedPreferences("login", 0);
	      userId = pref.getInt("userId", 0);
	      logStatus = pref.getInt("logStatus", 0);
	      menuFunction = new MenuFunction(this, this, userId, logStatus);
	      
	      // The intent must carry extras with a "type" string, because methods are called on both
	      // the bundle and the string.
	      type = bundle.getString("type");
	      
	      // The header checks use case-sensitive equals, while the query choice further down uses
	      // equalsIgnoreCase, so "play" gets the my_song header here but the latest-play query
	      // below.
	      if(type.equals("latest")){
	    	  header = getString(R.string.recently_added);
	    	  
	      }else if(type.equals("most")){
	    	  header = getString(R.string.most_played);
	    	  
	      }else if(type.equals("recentplay")){
	    	  header = getString(R.string.recently_played);
	    	 
	      }else{
	      	header = getString(R.string.my_song);
	      }
	      findViewById(R.id.melonpowered).setVisibility(View.GONE);
	      TextView title = (TextView)findViewById(R.id.menulabel);
	      title.setText(header);
	      title.setVisibility(View.VISIBLE);
	      buttonDownload = (ImageButton) findViewById(R.id.btn_download);
	      buttonAdd = (ImageButton) findViewById(R.id.btn_add);
	      // The download button is reused as a play button: it is hidden at first, and its image
	      // and label are switched to play.
	      buttonDownload.setVisibility(View.INVISIBLE);
	      buttonAdd.setVisibility(View.GONE);
	      buttonDownload.setImageResource(R.drawable.btn_play2);
	      ((TextView) findViewById(R.id.label_download)).setText(R.string.play);
	      findViewById(R.id.label_add).setVisibility(View.GONE);
	      findViewById(R.id.label_play2).setVisibility(View.GONE);
	      
	      // Each tap on a row flips that row's checkbox and adds the song to, or removes it from,
	      // the selection.
	      lv.setOnItemClickListener(new OnItemClickListener() {				
				RelativeLayout rowLayout;
				
				@Override
				public void onItemClick(AdapterView< ? > parent, View view,
						int position, long id) {
					Object o = parent.getAdapter().getItem(position);
					DataList pilihan = (DataList) o;
					
					// A null row view means the tap is ignored and the selection stays unchanged.
					if (view != null){
						rowLayout = (RelativeLayout) view;
						CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);
						
						// Unticking removes the song from both selection lists and clears its flag
						// on the backing row; once nothing is left selected the buttons fade out.
						if (checkbox.isChecked())	{
							checkbox.setChecked(false);
							
							dataParcer3.remove(pilihan);
							dataSelected.remove(pilihan);
							names.get(position).setCheckBefore(false);
							LogWrapper.d(TAG, "Data Selected : " + dataSelected.size());
							
							if(dataSelected.size() == 0)
								Utils.fadeOut(buttonDownload, buttonAdd);
						} else {
							// Ticking builds a SongList whose path is PATH plus the song id and
							// adds it to both selection lists, then fades the buttons in.
							checkbox.setChecked(true);
							
							SongList s = new SongList(pilihan.getSongId(), pilihan.getSongName(), pilihan.getArtistName(),
									pilihan.getAlbumName(), PATH+pilihan.getSongId(), pilihan.getAlbumId(), pilihan.getPlaytime(), pilihan.getSlfLyricYN());
							dataParcer3.add(s);
							dataSelected.add(pilihan);
							names.get(position).setCheckBefore(true);
							
							if(dataSelected.size() > 0)
								Utils.fadeIn(buttonDownload, buttonAdd);
							
							LogWrapper.d(TAG, "Data Selected : " + dataSelected.size());
							LogWrapper.d(TAG, "Selected Data Added : " + pilihan.getSongId() + " - Slf Lyric : " + pilihan.getSlfLyricYN());
						}
					}
				}
	      }); 
	      
	      buttonDownload.setOnClickListener(new ImageButton.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					
					bundle.putInt("userId", userId);
					bundle.putInt("logStatus", logStatus);
					bundle.putInt("pos", 0);
					// dataSelected must not be empty here; the tap handler calls fadeIn on this
					// button only after a row has been ticked.
					bundle.putInt("songId", dataSelected.get(0).getSongId());
					// The file name has the form PATH + id + "-" + cleaned song name + content
					// type, e.g. ".../ixroto/42-" followed by the cleaned name and the content
					// type.
					bundle.putString("fileName", PATH+dataSelected.get(0).getSongId()+"-" + FilenameFilterManager.getCleanFileName(dataSelected.get(0).getSongName(), false) + new dbFunct(MySongPlaylist.this).getContentType(Integer.toString(dataSelected.get(0).getSongId())));
					bundle.putString("songName", dataSelected.get(0).getSongName());
					bundle.putString("albumName", dataSelected.get(0).getAlbumName());
					bundle.putString("artistName", dataSelected.get(0).getArtistName());
					bundle.putInt("albumID", dataSelected.get(0).getAlbumId());
					// The playing table is emptied first so that the queue holds only the current
					// selection.
					dbHelper.open();
	            	dbHelper.deleteAllPlaying();
	            	dbHelper.close();
	            	dataParcer3.clear();
	            	
					// Each selected song is stored with its index i as the last argument, so the
					// first tapped song comes first; the parcel is rebuilt in the same loop, in
					// the same order.
					for(int i=0; i<dataSelected.size(); i++){
						dbHelper.open();
						dbHelper.addPlaying(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), 0, dataSelected.get(i).getArtistName(), 0, "", dataSelected.get(i).getAlbumId(), dataSelected.get(i).getAlbumName(), dataSelected.get(i).getPlaytime(),1 , i);
		            	dbHelper.close();
		            	SongList s = new SongList(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), dataSelected.get(i).getArtistName(),
								dataSelected.get(i).getAlbumName(), PATH+dataSelected.get(i).getSongId(), dataSelected.get(i).getAlbumId(), dataSelected.get(i).getPlaytime(),
								dataSelected.get(i).getSlfLyricYN());
						
						dataParcer3.add(s);
						
					}
					bundle.putParcelable("dataParcer", dataParcer3);//kirim daftarnyaaaaaaaaaa
					// SongDetailDummy receives restart 1 together with pos 0 and the first song's
					// details.
					bundle.putInt("restart", 1);
					Intent myIntent = new Intent(MySongPlaylist.this, com.lorvidor.http.SongDetailDummy.class);
					myIntent.putExtras(bundle);
		  			startActivityForResult(myIntent, 0);		    					
				}
	      });
	      
	      buttonAdd.setOnClickListener(new ImageButton.OnClickListener() {
				public void onClick(View v) {
					showAddToPlaylist();
				}
	      });
	      
	      
	      // The tab menu slides up or down with the toggle; each end listener sets the final
	      // visibility and clears the animation so the layout stays where the animation left it.
	      final LinearLayout tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu);
	      
	      final Animation animInUp = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
	      
	      animInUp.setAnimationListener(new AnimationListener(){
	    		 @Override  
	    		     public void onAnimationEnd(Animation animation)  
	    		     {  
	    			 tabMenuLayout.setVisibility(View.VISIBLE);
	    			 tabMenuLayout.clearAnimation();
	    		     } 
				
				@Override  
	    		     public void onAnimationRepeat(Animation animation) {  
	    		         // do nothing  
	    		     }  

	    		 @Override  
			     public void onAnimationStart(Animation animation) {  
			         // do nothing  
			     }
	      });
	      
	      final Animation animOutUp = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
	      animOutUp.setAnimationListener(new AnimationListener(){
	    		 @Override  
	    		     public void onAnimationEnd(Animation animation)  
	    		     {  
	    			 tabMenuLayout.setVisibility(View.INVISIBLE);
	    			 tabMenuLayout.clearAnimation();
	    		     } 
				
				@Override  
	    		     public void onAnimationRepeat(Animation animation) {  
	    		         // do nothing  
	    		     }  

	    		 @Override  
			     public void onAnimationStart(Animation animation) {  
			         // do nothing  
			     }
	      });
	      
	      ToggleButton tabToggle = (ToggleButton) findViewById(R.id.tabmenu_toggle);
	      tabToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	          @Override
	          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	              if (isChecked) {
	            	  tabMenuLayout.startAnimation(animInUp);
	              } else {
	            	  tabMenuLayout.startAnimation(animOutUp);
	              }
	          }
	      });
	      
	      // One shared clickListener serves all five tab buttons and is given the user id and
	      // login status.
	      clickListener cl = new clickListener(getApplicationContext(), this);
	      cl.setUserLog(userId, logStatus);
	      
	      ImageButton btnTabHome = (ImageButton) findViewById(R.id.tab_home_melon);
	      btnTabHome.setOnClickListener(cl);
	      
	      ImageButton btnTabLibrary = (ImageButton) findViewById(R.id.tab_library_melon);
	      btnTabLibrary.setOnClickListener(cl);
	      
	      ImageButton btnTabPlaylist = (ImageButton) findViewById(R.id.tab_playlist_melon);
	      btnTabPlaylist.setOnClickListener(cl);
	      
	      ImageButton btnTabPlaying = (ImageButton) findViewById(R.id.tab_playing_melon);
	      btnTabPlaying.setOnClickListener(cl);
	      
	      ImageButton btnTabSearch = (ImageButton) findViewById(R.id.tab_search_melon);
	      btnTabSearch.setOnClickListener(cl);
	      
	      // Any selection parcel left over is cleared before the list loads.
	      dataParcer3.clear();
	      
	      // Both "play" and "recentplay" use fetchLatestPlay, but only "recentplay" marks the
	      // playlist tab; any unknown type lists all songs.
	      dbHelper.open();
	      
	      if(type.equalsIgnoreCase("play")){
	    	  cursor = dbHelper.fetchLatestPlay();
	      }else if(type.equalsIgnoreCase("latest")){
	    	  btnTabLibrary.setSelected(false);
	    	  btnTabPlaylist.setSelected(true);
	    	  
	    	  cursor = dbHelper.fetchLatest();
	      }else if(type.equalsIgnoreCase("most")){
	    	  btnTabLibrary.setSelected(false);
	    	  btnTabPlaylist.setSelected(true);
	    	  
	    	  cursor = dbHelper.fetchTop();
	      }else if(type.equalsIgnoreCase("recentplay")){
	    	  btnTabLibrary.setSelected(false);
	    	  btnTabPlaylist.setSelected(true);
	    	  
	    	  cursor = dbHelper.fetchLatestPlay();
	      }else{
	    	  btnTabLibrary.setSelected(false);
	    	  
	    	  cursor = dbHelper.fetchAllSong();
	      }
	      
	      // Below API level 11 the activity manages the cursor's lifecycle; on later levels it
	      // does not.
	      if(Build.VERSION.SDK_INT < 11){
	    	  startManagingCursor(cursor);
	      }
	      // Columns are read by position: 0 id, 1 name, 2 and 3 artist, 4 and 5 genre, 6 and 7
	      // album, 8 playtime, 12 lyric flag, so every query used above must return them in this
	      // order; the content type is looked up separately for each row.
	      if(cursor.moveToFirst()){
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
		  		dl.setDrmType(new dbFunct(MySongPlaylist.this.getApplicationContext()).getContentType(Integer.toString(cursor.getInt(0))));
		  		names.add(dl);
		  		
		  	}while (cursor.moveToNext());
	    	  
			  adapter2 = new SongAdapterList(this, names, false, false);
			  lv.setAdapter(adapter2);
	      }else{
	    	  AlertDialog.Builder pesan = new AlertDialog.Builder(MySongPlaylist.this);
	  		pesan.setMessage(getString(R.string.empty_song_list))
	  		       .setCancelable(false)
	  		       .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
	  			           public void onClick(DialogInterface dialog, int id) {
	  			        	   finish();
	  			           }
	  		       });
	  		AlertDialog alert = pesan.create();
	  		alert.show();
	      }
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
		// Hides four entries of the shared main menu on this screen.
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item ids not matched below go to the superclass, and its result is returned.
		boolean menuValue = true;
		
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
				menuValue = super.onOptionsItemSelected(item);
				break;
		}
		
		return menuValue;
	}
	
	/**
	 * Lists the saved playlists in a dialog; tapping one adds every selected song to it and opens
	 * that playlist, and with no playlists the user is asked whether to create one.
	 */
	public void showAddToPlaylist(){
		
		dbHelper.open();
		Cursor c = dbHelper.getAllPlaylist();
		if(Build.VERSION.SDK_INT < 11){
			startManagingCursor(c);
		}
		if(c.moveToFirst()){
			AlertDialog.Builder builder = new AlertDialog.Builder(MySongPlaylist.this);
			builder.setTitle(R.string.add_to_playlist);
			builder.setCancelable(true);
			// The positive button opens the create dialog in place of picking an existing
			// playlist.
			builder.setPositiveButton(R.string.create_new_playlist, new DialogInterface.OnClickListener() {
			
				public void onClick(DialogInterface dialog, int arg1) {
					createPlaylistDialog createPlaylist = new createPlaylistDialog(MySongPlaylist.this);
					createPlaylist.show();
				}
			});
			
			ListView modeList = new ListView(MySongPlaylist.this); 
	    	
	    	// A separate list holds the playlist rows, so the song list keeps its own data.
	    	ArrayList<DataList> playlists = new ArrayList<DataList>();
	    	do{
		    	  DataList dl = new DataList(); 
		    	  dl.setPlaylistId(c.getInt(0));
		    	  dl.setPlaylistName(c.getString(1));
		    	  dl.setImagelist(R.drawable.bbplaylist);
		    	  playlists.add(dl);
		    }while (c.moveToNext());
		    
			PlayListAdapter adapter1 = new PlayListAdapter(MySongPlaylist.this, playlists);
	        modeList.setAdapter(adapter1);
	        
	        builder.setView(modeList);
	        
	        // The dialog is created before the item listener so the listener can dismiss it.
	        final Dialog dialog = builder.create();
			
			modeList.setOnItemClickListener(new OnItemClickListener() {			
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						Object o = parent.getAdapter().getItem(position);
				      DataList pilihan = (DataList)o; 
				      // Each selected song is inserted with its own open and close of the
				      // database.
				      for(int i=0; i<dataSelected.size(); i++){
	                    	dbHelper.open();
	                    	dbHelper.addToPlaylist(pilihan.getPlaylistId(), dataSelected.get(i).getSongId());
	                    	dbHelper.close();
	                    }
	                    Toast.makeText(MySongPlaylist.this, R.string.song_added, Toast.LENGTH_LONG).show();
			     Bundle bundle = new Bundle();
					
					bundle.putInt("userId", userId);
					bundle.putInt("logStatus", logStatus);
					bundle.putInt("playListId", pilihan.getPlaylistId());
					bundle.putString("logtitle", pilihan.getPlaylistName());
					Intent myIntent = new Intent(MySongPlaylist.this, com.lorvidor.http.SongByAndroidPlaylist.class);
					myIntent.putExtras(bundle);
		  			startActivityForResult(myIntent, 0);	
				      
				      // The chooser is dismissed only after the playlist screen has been started.
				      dialog.dismiss();

				}
			});
			dialog.show();
		}else{
			AlertDialog.Builder pesan = new AlertDialog.Builder(MySongPlaylist.this);
			pesan.setMessage(R.string.no_playlist_found)
			       .setCancelable(false)
			       .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   createPlaylistDialog createPlaylist = new createPlaylistDialog(MySongPlaylist.this);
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
		// The playlist cursor has already been read in full, or was empty, before the database
		// closes.
		dbHelper.close();
	}
	
	/**
	 * Inner (non-static) dialog, so it uses the activity's dbHelper and dataSelected; it creates a
	 * named playlist and fills it with the current selection.
	 */
	public class createPlaylistDialog extends Dialog implements View.OnClickListener {
		private EditText playlistName;
		private Button ok;
		private Button cancel;
		
		public createPlaylistDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.create_android_playlist);
			this.setCancelable(true);
			
			playlistName = (EditText) findViewById(R.id.playlistName);
			ok = (Button) findViewById(R.id.playlistOk);
			cancel = (Button) findViewById(R.id.playlistCancel);
			
			ok.setOnClickListener(this);
			cancel.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The else-if binds to the outer "v == ok" test; with an empty name a toast appears
			// and the dialog stays open, and a name made only of spaces is accepted.
			if(v == ok)
				if(!playlistName.getText().toString().equals(""))
					createPlaylist(playlistName.getText().toString());
				else{
					Toast.makeText(MySongPlaylist.this, R.string.empty_playlist_name, Toast.LENGTH_SHORT).show();
				}
			else if(v == cancel)
				this.dismiss();
		}
		
		/**
		 * Creates the playlist, takes the last row of getAllPlaylist as the new one and adds the
		 * selected songs to it, then opens AndroidPlaylist and closes this dialog.
		 */
		public void createPlaylist(String playlistName){
			dbHelper.open();
			dbHelper.createPlaylist(playlistName);
			dbHelper.close();
			Toast.makeText(MySongPlaylist.this, R.string.playlist_created, Toast.LENGTH_SHORT).show();
			dbHelper.open();
			Cursor c = dbHelper.getAllPlaylist();
			if(Build.VERSION.SDK_INT < 11){
				startManagingCursor(c);
			}
			// This depends on getAllPlaylist putting the newest playlist last; if the cursor is
			// empty, no songs are added.
			if(c.moveToLast()){
				for(int i=0; i<dataSelected.size(); i++){
					dbHelper.addToPlaylist(c.getInt(0), dataSelected.get(i).getSongId());
				}
			}
			dbHelper.close();
			
			Bundle bundle = new Bundle();
			bundle.putInt("userId", userId);
			bundle.putInt("logStatus", logStatus);
			Intent myIntent = new Intent(MySongPlaylist.this, com.lorvidor.http.AndroidPlaylist.class);
			myIntent.putExtras(bundle);
  			startActivityForResult(myIntent, 0);	
			dismiss();
		}
	}
}
