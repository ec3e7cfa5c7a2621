/*
 * Shows the songs of one locally stored playlist, lets the user check songs to play or remove
 * them, and offers a dialog to add library songs to it. onCreate reads the playlist id and title
 * from the launching intent, fills the list from the database once, and wires the row clicks, the
 * two action buttons, the empty-playlist prompt and the tab menu. Checked rows are kept in
 * dataSelected, and dataParcer3 holds a matching SongList for each one in the same order. Deleting
 * and adding both write to the database, then relaunch this activity with the same extras and
 * finish the current one, because the list is loaded only in onCreate.
 */
package com.lorvidor.http;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.TextView;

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

import java.util.ArrayList;

public class SongByAndroidPlaylist extends BaseActivity{
    private final static String TAG="SongByAndroidPlaylist";
    /**
     * Rows shown in the list, in cursor order, so a list position indexes straight into this list.
     */
    private ArrayList<DataList> names=new ArrayList<DataList>();
    /**
     * Checked rows in the order they were tapped; the first entry is the song the play button
     * opens.
     */
    private ArrayList<DataList> dataSelected=new ArrayList<DataList>();
    private int userId,logStatus;
    private ImageButton buttonDownload,buttonAdd;
    private ListView lv;
    private String playlistname;
    private SharedPreferences pref;
    private int playListId;
    private AlertDialog alert;
    /**
     * Base folder for song files: SongList paths are PATH plus the song id, while the file name
     * sent to the player also adds "-", the cleaned song name and the content type.
     */
    private String PATH=Environment.getExternalStorageDirectory()+"/download/ixroto/";
    private TodoDbAdapter dbHelper;
    /**
     * Filled by showAddToPlaylist with one Song per library row on every call.
     */
    private SongParcelable dataParcer=new SongParcelable();
    /**
     * Holds one SongList per entry of dataSelected, kept in the same order, and is passed whole to
     * the player.
     */
    private SongParcelableMySong dataParcer3=new SongParcelableMySong();
    private SongAdapterList adapter1;
    private MenuFunction menuFunction;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		dbHelper = new TodoDbAdapter(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.songlist_all);
		lv=(ListView) findViewById(R.id.listSong); 
                // playListId and logtitle come from the intent extras, while userId and logStatus
                // come from the "login" preferences and default to 0.
                Bundle bundle = this.getIntent().getExtras();
                pref = this.getSharedPreferences("login", 0);
                userId=pref.getInt("userId", 0);
                logStatus=pref.getInt("logStatus", 0);
                playListId=bundle.getInt("playListId");
                playlistname=bundle.getString("logtitle");
                
                /*
                 * Memulai object MenuFunction untuk menghandle seluruh menu pada option menu
                 */
                menuFunction=new MenuFunction(this,this,userId,logStatus);
                
                buttonDownload = (ImageButton) findViewById(R.id.btn_download);
                buttonAdd = (ImageButton) findViewById(R.id.btn_add);
                // Both buttons stay hidden until a row is checked; the image and label changes
                // turn them into play and delete.
                buttonDownload.setVisibility(View.INVISIBLE);
                buttonAdd.setVisibility(View.INVISIBLE);
                buttonDownload.setImageResource(R.drawable.btn_play2);
                buttonAdd.setImageResource(R.drawable.btn_delete);
                ((TextView) findViewById(R.id.label_download)).setText(R.string.play);
                ((TextView) findViewById(R.id.label_add)).setText(R.string.delete);
                findViewById(R.id.label_play2).setVisibility(View.GONE);
                // Tapping a row flips its checkbox and keeps dataSelected, dataParcer3 and the
                // row's DataList flag in step.
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    RelativeLayout rowLayout;
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int position,
                        long arg3) {
                        Object o= ((Adapter) arg0.getAdapter()).getItem(position);
                        DataList pilihan=(DataList) o;
                        // The checkbox is looked up inside the tapped row view, so nothing happens
                        // without a view.
                        if(view!=null){
                            rowLayout=(RelativeLayout) view;
                            CheckBox checkbox =(CheckBox) rowLayout.findViewById(R.id.checkbox1);
                            if(checkbox.isChecked()){
                                checkbox.setChecked(false);
                                // The index has to be looked up while pilihan is still in
                                // dataSelected; since both lists grow in the same order, that
                                // index is the matching SongList. Example: with A, B, C checked,
                                // unchecking B removes index 1 from both.
                                dataParcer3.remove(dataSelected.indexOf(pilihan));
                                dataSelected.remove(pilihan);
                                names.get(position).setCheckBefore(false);
                                LogWrapper.d(TAG,"Data Selected : "+dataSelected.size());
                                // Unchecking the last row fades the buttons out again.
                                if(dataSelected.size()==0){
                                    Utils.fadeOut(buttonDownload,buttonAdd);
                                }
                            }
                            else{
                                checkbox.setChecked(true);
                                // The path given here is PATH plus the song id, without the name
                                // or content type used by the play button.
                                SongList s =new SongList(pilihan.getSongId(),pilihan.getSongName(),pilihan.getArtistName(),pilihan.getAlbumName(),PATH+pilihan.getSongId(),pilihan.getAlbumId(),pilihan.getPlaytime(),pilihan.getSlfLyricYN());
                                dataParcer3.add(s);
                                dataSelected.add(pilihan);
                                names.get(position).setCheckBefore(true);
                                // The first check of a row brings the play and delete buttons in.
                                if(dataSelected.size()>0){
                                    Utils.fadeIn(buttonDownload,buttonAdd);
                                }
                                LogWrapper.d(TAG,"Data Selected : "+dataSelected.size());
                                LogWrapper.d(TAG,"Selected Data Added : "+pilihan.getSongId() + " - Slf Lyric : "
					+pilihan.getSlfLyricYN());
                            }
                        }
                    }
                });
                buttonDownload.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("userId", userId);
                        bundle.putInt("logStatus", logStatus);
                        bundle.putInt("pos", 0);
                        // Only the first checked song is opened directly; the rest reach the
                        // player through the queue rows and dataParcer3.
                        bundle.putInt("songId",dataSelected.get(0).getSongId());
                        // Example: song id 42 gives PATH + "42-" + the cleaned song name + the
                        // content type stored for "42".
                        bundle.putString("fileName",PATH+dataSelected.get(0).getSongId()+"-"+
		      	FilenameFilterManager.getCleanFileName(dataSelected.get(0).getSongName(), false)+
		      	(new dbFunct(SongByAndroidPlaylist.this).getContentType(Integer.toString(dataSelected.get(0).getSongId())))
		      	);
		      	
                        bundle.putString("songName",dataSelected.get(0).getSongName());
                        bundle.putString("albumName",dataSelected.get(0).getAlbumName());
                        bundle.putString("artistName",dataSelected.get(0).getArtistName());
                        bundle.putInt("albumID", dataSelected.get(0).getAlbumId());
                        // The playing queue is emptied first, so it then holds only the checked
                        // songs.
                        dbHelper.open();
                        dbHelper.deleteAllPlaying();
                        dbHelper.close();
                        // Each checked song is added with its index i as the last argument, so the
                        // queue keeps the tap order; each add opens and closes the database.
                        for (int i = 0; i < dataSelected.size(); i++) {
                            dbHelper.open();
                            dbHelper.addPlaying(dataSelected.get(i).getSongId()
		      	,dataSelected.get(i).getSongName(), 0,
		      	dataSelected.get(i).getArtistName(), 0, "",
		      	dataSelected.get(i).getAlbumId(),dataSelected.get(i).getAlbumName(),
		      	dataSelected.get(i).getPlaytime(), 1,i);
		    dbHelper.close();
                        }
                        bundle.putParcelable("dataParcer", dataParcer3);
                        bundle.putInt("restart", 1);
                        Intent myIntent = new Intent(SongByAndroidPlaylist.this, SongDetailDummy.class);
                        myIntent.putExtras(bundle);
                        startActivityForResult(myIntent, 0);
                    }
                });
                
                // Removes each checked row from the playlist by its playlist detail id, not by
                // song id, then reloads the page.
                buttonAdd.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        
                        for(int i=0;i<dataSelected.size();i++){
                            dbHelper.open();
                            dbHelper.deletePlaylistSong(playListId, dataSelected.get(i).getPlaylistDetailId());
                            dbHelper.close();
                        }
                        Toast.makeText(SongByAndroidPlaylist.this, R.string.song_deleted, Toast.LENGTH_SHORT).show();
                        Bundle bundle = new Bundle();
                        bundle.putInt("userId", userId);
                        bundle.putInt("logStatus", logStatus);
                        bundle.putInt("playListId", playListId);
                        bundle.putString("logtitle", playlistname);                    
                        // A fresh copy of this activity is started with the same extras and the
                        // current one is finished, so the new copy rebuilds the list without the
                        // deleted rows.
                        Intent myIntent = new Intent(SongByAndroidPlaylist.this,
                            SongByAndroidPlaylist.class);
                        myIntent.putExtras(bundle);
                        startActivityForResult(myIntent, 0);
                        finish();
                    }
                });
                
		    dbHelper.open();
		    // Each detail row of the playlist is paired with its song row from a second query.
		    Cursor c = dbHelper.getAllPlaylistDetail(playListId);
		    // Below API 11 the activity manages the cursors; from API 11 each song cursor is
		    // closed by hand once it has been read.
		    if (Build.VERSION.SDK_INT < 11) {
					     startManagingCursor(c);
			 }
		    if (c.moveToFirst()) {
		    	names.clear();
		    	do{
		    		// Column 2 of the detail row is passed to getSong to find the song.
		    		Cursor c2 = dbHelper.getSong(c.getInt(2));
		    		if (Build.VERSION.SDK_INT < 11) {
						     startManagingCursor(c2);
				     }
		    		// A detail row whose song query returns nothing is skipped, so names can be
		    		// shorter than the playlist.
		    		if (c2.moveToFirst()) {
		    			DataList dl=new DataList();
		    			dl.setSongId(c2.getInt(0));
		    			dl.setSongName(c2.getString(1));
		    			dl.setArtistId(c2.getInt(2));
		    			dl.setArtistName(c2.getString(3));
		    			dl.setGenreId(c2.getInt(4));
		    			dl.setGenre(c2.getString(5));
		    			dl.setAlbumId(c2.getInt(6));
		    			dl.setAlbumName(c2.getString(7));
		    			dl.setPlaytime(c2.getInt(8));
		    			// The lyric flag is column 12 here, as in the fetchAllSong cursor in showAddToPlaylist.
		    			dl.setSlfLyricYN(c2.getString(12));
		    			// Column 0 of the detail row is kept as the id that the delete button
		    			// passes to deletePlaylistSong.
		    			dl.setPlaylistDetailId(c.getInt(0));
		    			names.add(dl);
		    		}
		    		if (Build.VERSION.SDK_INT >= 11) {
		    			c2.close();
		    		}
		    	}while(c.moveToNext());
				// The adapter is set only when the playlist has rows; otherwise the list stays
				// empty and the prompt below is shown.
				adapter1=new SongAdapterList(this, names, false,false);
				lv.setAdapter(adapter1);
		    }
		    else{
		    	// The prompt can't be cancelled, so the user must either open the add dialog or
		    	// leave the page.
		    	AlertDialog.Builder pesan=new AlertDialog.Builder(this);
		    	pesan.setMessage(R.string.empty_playlist_prompt)
				.setCancelable(false)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								showAddToPlaylist();
							}
						})
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								finish();
							}
						});
		    	alert = pesan.create();
		    	alert.show();
		    }
		  dbHelper.close();
		  // The tab menu slides in when the toggle is checked and slides out when it is unchecked.
		  final LinearLayout tabMenuLayout=(LinearLayout) findViewById(R.id.tab_menu);
        	final Animation slideInAnimation=AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
			slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation){}
				@Override public void onAnimationRepeat(Animation animation){}
				// Visibility is set at the end and the animation cleared, so the menu keeps its
				// end state instead of snapping back.
				@Override public void onAnimationEnd(Animation animation) {
					tabMenuLayout.setVisibility(View.VISIBLE);
					tabMenuLayout.clearAnimation();
				}
			});
	
			final Animation slideOutAnimation=AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
			slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation){}
				@Override public void onAnimationRepeat(Animation animation){}
				@Override public void onAnimationEnd(Animation animation) {
					tabMenuLayout.setVisibility(View.INVISIBLE);
					tabMenuLayout.clearAnimation();
				}
			});
	
			ToggleButton tabToggle=(ToggleButton) findViewById(R.id.tabmenu_toggle);
			tabToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
					if(isChecked){
						tabMenuLayout.startAnimation(slideInAnimation);
					}else{
						tabMenuLayout.startAnimation(slideOutAnimation);
					}
				}
			});
	
			// One shared listener serves the home, library, now playing and search tabs, and gets
			// the user id and login status from here.
			clickListener cl = new clickListener(getApplicationContext(),this);
			cl.setUserLog(userId, logStatus);
	
			// variable from tab Menu
			ImageButton buttonHome = (ImageButton)findViewById(R.id.tab_home_melon);
			ImageButton buttonMyMusic = (ImageButton)findViewById(R.id.tab_library_melon);
			ImageButton buttonPlayList = (ImageButton)findViewById(R.id.tab_playlist_melon);
			ImageButton buttonPlayNow = (ImageButton)findViewById(R.id.tab_playing_melon);
			ImageButton buttonSearch = (ImageButton)findViewById(R.id.tab_search_melon);
		
			buttonHome.setOnClickListener(cl);
			buttonMyMusic.setOnClickListener(cl);
			// The playlist tab is only marked as selected and does not get the shared listener
			// here.
			buttonPlayList.setSelected(true);
			buttonPlayNow.setOnClickListener(cl);
			buttonSearch.setOnClickListener(cl);
	}
    
    /*
     * Menghandle option menu pada SongByAndroidPlaylist.java
     * see also:
     * com.lorvidor.menu.MenuFunction
     * res/menu/main_menu.xml
     * 
     * @param pointer Menu
     * @return true
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }
    @Override 
    public boolean onPrepareOptionsMenu(Menu menu) {
	  // Create playlist, sleep and scan SD are dropped each time the menu is prepared, so they
	  // never show on this page.
	  Utils.removeMenuItem(menu, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
      return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // Ids not handled here go to the superclass, and its result is returned.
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
        // Opens the same add dialog that the empty-playlist prompt uses.
        case R.id.menu_add_song:
             showAddToPlaylist();
            break;    
        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }
        return ret;
    }
    /**
     * Shows every library song in a dialog and adds the checked ones to this playlist. The dialog
     * keeps its own song list and selection, so the page's list and selection stay as they are
     * if the dialog is cancelled.
     */
    public void showAddToPlaylist(){   
    	
     dbHelper.open();
    // Every library song is listed, including songs already in this playlist.
    Cursor c= dbHelper.fetchAllSong();
    if (Build.VERSION.SDK_INT < 11) {
			     startManagingCursor(c);
	 }
    if(c.moveToFirst()){
        // Holds the DataList objects checked in the dialog; rows are removed by object when
        // unchecked.
        final ArrayList<DataList> addSelected=new ArrayList<DataList>();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_to_playlist);
        ListView modeList=new ListView(this);
        final ArrayList<DataList> songs=new ArrayList<DataList>();
        do{
            DataList dl=new DataList();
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
            songs.add(dl);
            // Unlike SongList, Song also takes the genre id from column 4.
            Song song=new Song(c.getInt(0), c.getString(1), c.getString(3), c.getString(7),PATH+c.getInt(0),c.getInt(6), c.getInt(8),c.getInt(4),c.getString(12));
            dataParcer.add(song);
        }while(c.moveToNext());
        SongAdapterList adapter1= new SongAdapterList(this, songs,false,false);
        modeList.setAdapter(adapter1);
        // Here the database is closed once the song cursor has been read, before the dialog is
        // shown.
        dbHelper.close();
        builder.setView(modeList);
        builder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {         
                    public void onClick(DialogInterface dialog, int which) {
                        
                        // Each checked song is added by id, opening and closing the database each
                        // time; with nothing checked, the loop does nothing but the toast and
                        // relaunch still run.
                        for(int i=0;i<addSelected.size();i++){
                            dbHelper.open();
                            dbHelper.addToPlaylist(playListId, addSelected.get(i).getSongId());
                            dbHelper.close();
                        }
                        Toast.makeText(SongByAndroidPlaylist.this, R.string.song_added, Toast.LENGTH_LONG).show();
                        Bundle bundle = new Bundle();
                        bundle.putInt("userId", userId);
                        bundle.putInt("logStatus", logStatus);
                        bundle.putInt("playListId", playListId);
                        bundle.putString("logtitle", playlistname);                    
                        // The relaunch reloads the playlist so the added songs appear, and
                        // finishing removes the old copy of the page.
                        Intent myIntent = new Intent(SongByAndroidPlaylist.this,
                            SongByAndroidPlaylist.class);
                        myIntent.putExtras(bundle);
                        startActivityForResult(myIntent, 0);
                        finish();   
                    }
		    });
		
		    // Cancel only closes the dialog, so no database write and no relaunch take place.
		    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		       });
		    Dialog dialog=builder.create();
		    modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			   // The row view is cast to RelativeLayout so the checkbox can be found inside it, as
			   // in the page's own list.
			   RelativeLayout rowLayout=(RelativeLayout) arg1;
			   Object o= ((Adapter) arg0.getAdapter()).getItem(position);
			   DataList pilihan=(DataList) o;
			   CheckBox checkbox =(CheckBox) rowLayout.findViewById(R.id.checkbox1);
			    // The flag on the dialog's own songs list is updated along with the checkbox.
			    if(checkbox.isChecked()){
				checkbox.setChecked(false);
				 songs.get(position).setCheckBefore(false);
				 addSelected.remove(pilihan);
			    }
			    else{
				 checkbox.setChecked(true);
				 songs.get(position).setCheckBefore(true);
				 addSelected.add(pilihan);
				 LogWrapper.d(TAG,"Selected Data Added : "+pilihan.getSongId());
			    }
			    
			}
		    });
		    dialog.show();
	}
	else{
	    // With no songs in the library, the only button closes the message and finishes this
	    // activity.
	    AlertDialog.Builder pesan=new AlertDialog.Builder(this);
		pesan.setMessage(R.string.empty_song_list)
			    .setCancelable(false)
			    .setPositiveButton(R.string.ok,
			            new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int id) {
							finish();
			                }
			            });
		AlertDialog alert = pesan.create();
		alert.show();
	}
    }
}
