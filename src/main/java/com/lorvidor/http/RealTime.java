/*
 * Shows a paged list of songs fetched over the network, lets the user tick rows to build a
 * selection, and acts on that selection by downloading it, adding it to a playlist or playing it.
 * onCreate wires the views and sends the first tagged request for offset 0. The success listener
 * replaces the visible rows, sets Next/Prev visibility from offset, limit and totalSize, and
 * caches the first page in the local database. The error listener falls back to that cached page.
 * The click handlers and both listeners share offset, limit, totalSize, names and dataSelected,
 * and onDestroy cancels the pending requests by tag.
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
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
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

public class RealTime extends BaseActivity implements OnClickListener{
	
	private static final String TAG = "RealTime";
	
	private ListView lv;
	private TodoDbAdapter dbHelper;
	private Button buttonPrev;
	private Button buttonNext;
	private ImageButton buttonDownload; 
	private ImageButton buttonAdd;
	private ImageButton buttonPlay;
	private SharedPreferences pref;
	private int userId;
	private Login login;
	private int logStatus;
	private MenuFunction menuFunction;	
	private String songId;
	
	/**
	 * Each kind of page request has its own tag, and onDestroy cancels all three by these tags.
	 */
	private final String REQUEST_TAG_CHARTDAILY_LOAD = "melon.chart.daily.load";
	private final String REQUEST_TAG_CHARTDAILY_NEXT = "melon.chart.daily.next";
	private final String REQUEST_TAG_CHARTDAILY_PREV = "melon.chart.daily.previous";
	/**
	 * Rows of the page now on screen. Each successful response rebuilds it, and on error it is
	 * rebuilt from the cache; the item click handler indexes it by list position.
	 */
	private ArrayList<DataList> names= new ArrayList<>();
	/**
	 * Songs ticked by the user. The list is kept across page changes, and the success listener
	 * re-ticks matching rows by songId so a selection survives paging.
	 */
	private ArrayList<DataList> dataSelected = new ArrayList<>();
	/**
	 * Passed to doMenuAddToPlaylist together with the selection.
	 */
	private ArrayList<DataList> playList = new ArrayList<DataList>();
	/**
	 * Index of the first row of the current page. Next and Prev move it by limit, and saveDB only
	 * writes to the cache while it is 0.
	 */
	private int offset = 0;
    /**
     * Page size. onCreate replaces this default with the first value from Setting.getSetting
     * before the first request is sent.
     */
    private int limit = 20;
    /**
     * Total row count reported by the last accepted response; it bounds the Next handler and Next
     * visibility.
     */
    private int totalSize = 0;
    /**
     * Play replaces this with a fresh instance, fills it with one SongList per selected song and
     * sends it to the player screen.
     */
    private SongParcelableMySong dataParcer3 = new SongParcelableMySong();
    private ProgressDialog progressDialog = null;
    
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.songlist_all);
		findViewById(R.id.melonpowered).setVisibility(View.GONE);
		
		TextView title = (TextView) findViewById(R.id.menulabel);
		title.setText(R.string.favorite);
		title.setVisibility(View.VISIBLE);
		
		LogWrapper.d(TAG, "Data Selected : " + dataSelected.size());
		
		dbHelper=  new TodoDbAdapter(this);
		limit = Setting.getSetting(this)[0];
		progressDialog = new ProgressDialog(this);
		
		lv = (ListView) findViewById(R.id.listSong);
		// A missing userId reads as 0; the download and add handlers treat userId <= 0 as not
		// logged in.
		pref = getSharedPreferences("login",MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		menuFunction = new MenuFunction(this, this, userId, logStatus);
		
		LayoutInflater inflater = (LayoutInflater)this.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This footer row holds the Next/Prev buttons and sits below the last song of the list.
		View footerView = inflater.inflate(R.layout.btn_nextprev, null, false);
		lv.addFooterView(footerView);
		buttonNext = (Button) findViewById(R.id.next);
		buttonPrev = (Button) findViewById(R.id.prev);
		buttonDownload = (ImageButton) findViewById(R.id.btn_download);
		buttonAdd = (ImageButton) findViewById(R.id.btn_add);
		buttonPlay = (ImageButton) findViewById(R.id.btn_play2);
		// The action buttons start hidden. The item click handler fades them in on the first tick
		// and out when the last tick is removed.
		buttonDownload.setVisibility(View.INVISIBLE);
		buttonAdd.setVisibility(View.INVISIBLE);
		buttonPlay.setVisibility(View.INVISIBLE);
		
		// The dialog stays up until either listener calls showProgress(false).
		showProgress(true);
		// Loads the first page, which holds rows offset to offset + limit - 1, here starting at 0.
		MelonRequestManager.getInstance().getChartDaily2(successLoadChartListener(), errorLoadChartListener(), offset, limit, REQUEST_TAG_CHARTDAILY_LOAD);
		
		lv.setOnItemClickListener(new OnItemClickListener() {
			RelativeLayout rowLayout;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Object item = parent.getAdapter().getItem(position);
				DataList pilihan = (DataList) item;
				
				// Tapping toggles the row's checkbox and mirrors the change in dataSelected and in
				// the row's checkBefore flag, which the adapter can read when it redraws. For
				// example, ticking the first song makes the size 1 and fades the buttons in.
				// Unticking it makes the size 0 and fades them out.
				if (view != null && item != null) 
				{
					rowLayout = (RelativeLayout) view; 
					CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);
					
					if(checkbox.isChecked()){
						checkbox.setChecked(false);
						// remove(Object) drops the first element equal to pilihan and leaves the
						// list unchanged if none matches.
						dataSelected.remove(pilihan); 
						names.get(position).setCheckBefore(false);
						LogWrapper.d(TAG, "Data Selected : " + dataSelected.size());
						if(dataSelected.size()==0){
							Utils.fadeOut(buttonDownload, buttonAdd, buttonPlay);
						}
					}
					else {
						checkbox.setChecked(true);
						dataSelected.add(pilihan);
						names.get(position).setCheckBefore(true);
						if(dataSelected.size()>0){
							Utils.fadeIn(buttonDownload, buttonAdd, buttonPlay);
						}
						LogWrapper.d(TAG, "Data Selected : " + dataSelected.size());
						LogWrapper.d(TAG, "Selected Data Added : " + pilihan.getSongId() +" - Slf Lyric : " + pilihan.getSlfLyricYN());
					}
				}
			}
		});
		
		buttonNext.setOnClickListener(new OnClickListener() {					
			public void onClick(View arg0) {
				
				// Example: with limit 20, offset 0 and totalSize 45, offset becomes 20, and since
				// 20 < 45, rows 20 to 39 are requested.
				offset = offset + limit;
				if(offset < totalSize){
					showProgress(true);
					MelonRequestManager.getInstance().getChartDaily2(successLoadChartListener(), errorLoadChartListener(),
							offset, limit, REQUEST_TAG_CHARTDAILY_NEXT);
				}
			}
		});
		// Next and Prev stay hidden until the first response sets their visibility.
		buttonNext.setVisibility(View.GONE);
		
		buttonPrev.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				
				// Example: offset 20 becomes 0, which passes the >= 0 check, so the first page is
				// requested again.
				offset = offset - limit;
				if(offset >= 0 ){
					showProgress(true);
					MelonRequestManager.getInstance().getChartDaily2(successLoadChartListener(), errorLoadChartListener(),
							offset, limit, REQUEST_TAG_CHARTDAILY_PREV);
				}	
			}
		});
		buttonPrev.setVisibility(View.GONE);
		
		buttonDownload.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				
				// Without a stored login the user only gets a prompt, and tapping OK opens a Login
				// dialog instead of downloading.
				if(userId <= 0)
            	{
					AlertDialog.Builder pesan = new AlertDialog.Builder(RealTime.this);
					pesan.setMessage(R.string.login_required_msg)
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									  
									  login = new Login(RealTime.this, RealTime.this, RealTime.class,0,null);
									  login.show(); 
								}
							});
					AlertDialog alert = pesan.create(); 
					alert.show();
                    
            	} else {
					// DownloadBox receives the whole selection, including songs ticked on other
					// pages.
					new DownloadBox(dataSelected, RealTime.this, RealTime.this, userId);
            	}				
			}
		});
		
		buttonAdd.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				
				// The same login gate as the download button, here guarding add-to-playlist.
				if(userId <= 0)
            	{
					AlertDialog.Builder pesan = new AlertDialog.Builder(RealTime.this);
					pesan.setMessage(R.string.login_required_msg)
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									  
									  login = new Login(RealTime.this, RealTime.this, RealTime.class,0,null);
									  login.show(); 
								}
							});
					AlertDialog alert = pesan.create(); 
					alert.show();
                    
            	} else {
            		menuFunction.doMenuAddToPlaylist(RealTime.class, playList, dataSelected, songId);
            	}				
			}
		});
		
		buttonPlay.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				
				// The first selected song becomes the starting track at position 0, and restart is
				// set to 1.
				Bundle mBundle = new Bundle();
			     mBundle.putInt("userId", userId);
			     mBundle.putInt("logStatus", logStatus);
			     mBundle.putInt("pos", 0);
			     mBundle.putInt("songId", dataSelected.get(0).getSongId());
			     mBundle.putInt("albumID", dataSelected.get(0).getAlbumId());
			     mBundle.putInt("playTime", dataSelected.get(0).getPlaytime());
			     mBundle.putInt("restart", 1);
			     mBundle.putString("songName", dataSelected.get(0).getSongName());
			     mBundle.putString("albumName", dataSelected.get(0).getAlbumName());
			     mBundle.putString("artistName", dataSelected.get(0).getArtistName());
			     
				 // The playing table is emptied first, so the new queue holds only the current
				 // selection.
				 dbHelper.open();
				 dbHelper.deleteAllPlaying();
				 dbHelper.close();
				 dataParcer3 = new SongParcelableMySong();
				 
				 for(int i=0; i<dataSelected.size(); i++){
					 dbHelper.open();
	    	    	 // Each song is stored with its selection index i as its last argument, which
	    	    	 // keeps the tap order of dataSelected.
	    	    	 dbHelper.addPlaying(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), 0, dataSelected.get(i).getArtistName()
		    	    		, 0, "", dataSelected.get(i).getAlbumId(), dataSelected.get(i).getAlbumName(), dataSelected.get(i).getPlaytime(), 1, i);
				    dbHelper.close();
				   
				    // The same songs, in the same order, are also packed into dataParcer3 and sent
				    // with the intent under "dataParcer".
				    SongList s = new SongList(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(),dataSelected.get(i).getArtistName(), 
	    					dataSelected.get(i).getAlbumName(), null, dataSelected.get(i).getAlbumId(), 
	    					dataSelected.get(i).getPlaytime(), dataSelected.get(i).getSlfLyricYN());
	    	            dataParcer3.add(s);  
				 }
				 
				 LogWrapper.d(TAG, "TextLyric = " + dataSelected.get(0).getSlfLyricYN());
				 
				 mBundle.putParcelable("dataParcer", dataParcer3);
				 Intent myIntent = new Intent(RealTime.this, StreamingDummy.class);	
			     myIntent.putExtras(mBundle);
			     startActivity(myIntent);
			}
		});
		
		final LinearLayout tabMenuLayout= (LinearLayout) findViewById(R.id.tab_menu);
        
        // Visibility is set only when the slide ends. clearAnimation then drops the finished
        // animation so the layout keeps its new state.
        final Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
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
        
        final Animation slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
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
        
        ToggleButton tabToggle = (ToggleButton) findViewById(R.id.tabmenu_toggle);
        // Checking the toggle slides the tab menu in, and unchecking slides it out.
        tabToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tabMenuLayout.startAnimation(slideInAnimation);
                } else {
                    tabMenuLayout.startAnimation(slideOutAnimation);
                }
            }
        });
        
    	// One listener, given the user id and login status, serves all five tab buttons below.
    	clickListener cl = new clickListener(getApplicationContext(), RealTime.this);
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
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// Removes menu entries that do not apply to this screen before the menu is shown.
    	Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        
        switch (item.getItemId()) {
        	case R.id.menu_home:
        		menuFunction.doMenuMelon();
        		result = true;
        	break;
        	
        	case R.id.menu_setting:
        		menuFunction.doMenuSetting();
        		result = true;
        	break;
        	
        	case R.id.menu_about:
        		menuFunction.doMenuAbout();
        		result = true;
        	break;
        	
        	case R.id.menu_close:
        		menuFunction.doMenuClose();
        		result = true;
        	break;
        
        	default:
        		// Items not handled here fall through to the base activity, whose answer is
        		// returned.
        		result = super.onOptionsItemSelected(item);
        }
        
        return result;
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// On every resume, including the first after onCreate, the selection, rows and list go to
		// doMenuDeselectAll. The action buttons are hidden only if the selection is empty
		// afterwards.
		menuFunction.doMenuDeselectAll(dataSelected, names, lv);
		if(dataSelected.size()==0){
			buttonDownload.setVisibility(View.INVISIBLE);
			buttonAdd.setVisibility(View.INVISIBLE);
			buttonPlay.setVisibility(View.INVISIBLE);
		}
	}

	public void onClick(View target) {

	}
	
	@Override	
	protected void onDestroy() 
	{
		// The dialog is dismissed before the activity goes away, because a dialog still showing on
		// a destroyed activity leaks its window.
		if(progressDialog.isShowing() && progressDialog!=null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		// Cancelling by tag keeps late responses from reaching listeners of a destroyed activity.
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_CHARTDAILY_LOAD);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_CHARTDAILY_NEXT);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_CHARTDAILY_PREV);
		
		super.onDestroy();
	}
	
	/**
	 * The cancelable flag and the message are set again on every call. Hiding only dismisses a
	 * dialog that is showing.
	 */
	private void showProgress(boolean show) 
    {
    	progressDialog.setCancelable(false);
    	progressDialog.setMessage(getApplicationContext().getString(R.string.retrieving_data));
        if (show) {
        	progressDialog.show();
		} else {
			if(progressDialog.isShowing() && progressDialog!=null)
			progressDialog.dismiss();
		}
    }
	
	/**
	 * Only the first page is cached, and it replaces the whole favorite table. Example: after Next
	 * moves offset to 20, a response is not saved, so the cache still holds page 0. The error
	 * listener depends on this when it rebuilds the list.
	 */
	public void saveDB(ArrayList<DataList> data){
		
		if(offset == 0){
			
			dbHelper.open();
			dbHelper.deleteFavorite();
			for(int i = 0; i < data.size(); i++){
				dbHelper.createFavorite(data.get(i).songId, data.get(i).songName, data.get(i).artistName, 
						data.get(i).albumName, data.get(i).playtime);
			}
			LogWrapper.d(TAG, "tb_song_favorite added");
			dbHelper.close();
		}
	}
	
	private Response.Listener<DataLists> successLoadChartListener() 
    {
        return new Response.Listener<DataLists>() 
        {
            @Override
            public void onResponse(DataLists response) 
            {
              // A response is accepted if it has rows, or if it reports a total of 0. A non-zero
              // total with an empty list leaves the screen unchanged, and the dialog is still
              // hidden.
              if(!response.listData.isEmpty() || response.totalSize == 0)
              {  
            	  	names.clear();
            	  	totalSize = response.totalSize;
            	  	
            	  	// Example: at offset 20 with limit 20 and totalSize 45, 40 < 45 shows Next,
            	  	// and 0 >= 0 shows Prev. At offset 40, 60 >= 45 hides Next.
            	  	if(offset + limit >= totalSize)
		            	buttonNext.setVisibility(View.GONE);
		            else
		            	buttonNext.setVisibility(View.VISIBLE);
		            
		            if( offset - limit < 0)
		            	buttonPrev.setVisibility(View.GONE);
		            else
		            	buttonPrev.setVisibility(View.VISIBLE);
		      
                  // With a total of 0 a message is shown and names stays empty. saveDB then runs
                  // at offset 0 and leaves the cache empty as well.
                  if(totalSize == 0)
                  {
	      	    	  AlertDialog.Builder pesan = new AlertDialog.Builder(RealTime.this);
	      	    	  pesan.setMessage(R.string.data_not_found)
	      				.setCancelable(false)
	      				.setPositiveButton(R.string.ok,
	      						new DialogInterface.OnClickListener() {
	      							public void onClick(DialogInterface dialog, int id) {
	      							 
	      							}
	      						});
	      				AlertDialog alert = pesan.create();
	      				alert.show();
                  }
                  else
                  {
                	   // This is a nested scan by songId, so each incoming row is compared with
                	   // every selected song.
                	   for(DataList song : response.listData){
                		   for(int i=0; i < dataSelected.size(); i++){
                			   if(dataSelected.get(i).songId == song.songId){
                				   song.setCheckBefore(true);
                			   }
                		   }
                		   names.add(song);
                	   }
                  }
                  
				  // A new adapter is built for every accepted page, and the current offset is
				  // passed to it.
				  SongAdapter adapter1 = new SongAdapter(RealTime.this,names, false, false, offset);
				  lv.setAdapter(adapter1);
				  saveDB(names);
              } 
             showProgress(false);
          }
        };
    }
	
	/**
	 * Reads the stored user row by column index: 1 is the user name, 2 is the credential and 7 is
	 * the auto-login flag. If the flag is 1, authUser is sent with those values and the Login
	 * listeners. If there is no row or the flag is anything else, the Login dialog is shown
	 * instead.
	 */
	public void cekUser() {
    	
    	dbHelper.open();
		Cursor cursor = dbHelper.getUser();
		// Below API 11 the activity is left to manage the cursor's lifecycle.
		if (Build.VERSION.SDK_INT < 11) {
            startManagingCursor(cursor);
        }
		if(cursor.moveToFirst()){
			String user = cursor.getString(1);
			String toEnc = cursor.getString(2);
			int autoLogin = cursor.getInt(7);
			
			LogWrapper.d(TAG, "Auto Login : " + cursor.getInt(7));
			
			if(autoLogin == 1) {
            	
            	login = new Login(RealTime.this, RealTime.this, getClass(), 0, null);
                
                MelonRequestManager.getInstance().authUser(
    					login.successLoginListener(), login.errorLoginListener(), user, toEnc, "melon.auth.user");
            	
            } else {
            	login = new Login(RealTime.this, RealTime.this, getClass(), 0, null);
                login.show();
            }
			
		} else {
			login = new Login(RealTime.this, RealTime.this, getClass(), 0, null);
            login.show();
		}
		dbHelper.close();
    }
	
	private Response.ErrorListener errorLoadChartListener() 
    {
        return new Response.ErrorListener() 
        {
            @Override
            public void onErrorResponse(VolleyError error) 
            {
            	// The dialog is hidden and the error text is built first. After that the cached
            	// first page, if there is one, replaces the rows on screen.
            	showProgress(false);      
            	String errorMsg = RequestErrorHelper.getMessage(error, RealTime.this);
            	
            	dbHelper.open();
            	
            	Cursor cur = dbHelper.getFavorite();	    			
    			
    			// If the cache is empty, names and the list keep their current contents, and only
    			// the error dialog appears.
    			if(cur.moveToFirst()){
    				names.clear();
    				
    				do {
    					DataList dl = new DataList();
    					
    					// Column order 0 to 4 matches the arguments given to createFavorite in
    					// saveDB: id, name, artist, album and playtime.
    					dl.setSongId(cur.getInt(0));
    					dl.setSongName(cur.getString(1));
    					dl.setArtistName(cur.getString(2));
    					dl.setAlbumName(cur.getString(3));
    					dl.setPlaytime(cur.getInt(4));
    					
    					names.add(dl);
        				

    		        } while(cur.moveToNext());
    				
    				// Unlike the success path, this adapter is built without an offset argument.
    				SongAdapter adapter1 = new SongAdapter(RealTime.this, names, false, false);
    				lv.setAdapter(adapter1);
    				// The cached data is always the first page, so Prev is hidden and offset
    				// goes back to 0.
    				offset = 0;
    				buttonPrev.setVisibility(View.GONE);
    			}
    			dbHelper.close();
            	
            	// The error dialog is shown whether or not cached rows were found.
            	AlertDialog.Builder pesan = new AlertDialog.Builder(RealTime.this);
            	pesan.setMessage(errorMsg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                
                            	
                            }
                        });
                AlertDialog alert = pesan.create(); 
                alert.show();
            }
        };
    }
}
