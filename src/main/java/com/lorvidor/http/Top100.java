/*
 * Shows a paged weekly song chart in a list and lets the user check rows, then download, add to a
 * playlist or play the checked songs. Each page is fetched through the request manager singleton
 * using offset and limit. successLoadChartListener replaces the shown rows, sets Next/Prev
 * visibility from totalSize, re-checks rows already in dataSelected and caches the first page in
 * the local database. errorLoadChartListener falls back to that cached first page. The row
 * listener, the paging buttons and both response listeners share offset, names and dataSelected.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class Top100 extends BaseActivity{
	/**
	 * Every chart request carries one of these tags, and onDestroy cancels pending requests by all
	 * three, so a new request kind needs its own tag cancelled there as well.
	 */
	private final String REQUEST_TAG_CHARTWEEKLY_LOAD = "melon.chart.weekly.load";
	private final String REQUEST_TAG_CHARTWEEKLY_NEXT = "melon.chart.weekly.next";
	private final String REQUEST_TAG_CHARTWEEKLY_PREV = "melon.chart.weekly.previous";
	
	private ListView lv;
	private Button buttonNext, buttonPrev;
	private ImageButton buttonDownload, buttonAdd, buttonPlay;
	
	/**
	 * Rows of the page currently on screen, rebuilt on every accepted response or from the cache
	 * on error; the row click listener indexes it by list position.
	 */
	private ArrayList<DataList> names = new ArrayList<DataList>();	
	/**
	 * Rows the user has checked; it survives page changes and is matched by songId to re-check
	 * rows on later pages, and it feeds the download, add and play buttons.
	 */
	private ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	private ArrayList<DataList> playList = new ArrayList<DataList>();
	private SharedPreferences pref;
	private MenuFunction menuFunction;
	/**
	 * offset is the index of the first row of the current page and limit is the page size,
	 * replaced in onCreate by the first value from Setting.getSetting; userId <= 0 is treated as
	 * logged out by the download and add buttons.
	 */
	private int offset = 0, limit = 20, userId, logStatus;
	/**
	 * Total row count from the last accepted response; it decides whether Next is shown and
	 * whether a Next press sends a request.
	 */
	private int totalSize = 0;
	private String songId; 

	/**
	 * Rebuilt on each Play press to carry the selection to the player as SongList items.
	 */
	private SongParcelableMySong dataParcer3 = new SongParcelableMySong();
	private TodoDbAdapter dbHelper;
	private Login login;
	private static final String TAG = "Top100";
	/**
	 * Created in onCreate before the first showProgress call, which uses it without a check.
	 */
	private ProgressDialog progressDialog = null;

	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature( Window.FEATURE_NO_TITLE );
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		
		setContentView(R.layout.songlist_all);

		View logo = findViewById(R.id.melonpowered);
		logo.setVisibility(View.GONE);
		
		ImageView layoutImage = (ImageView)findViewById(R.id.menulogo);
		layoutImage.setImageResource(R.drawable.logo_header_top100);
		layoutImage.setVisibility(View.VISIBLE);
		
		TextView layoutname = (TextView)findViewById(R.id.menulabel);
		layoutname.setText(R.string.top_100);
		layoutname.setVisibility(View.VISIBLE);
		
		dbHelper = new TodoDbAdapter(this);
		
		// Read before the first request below, so that even the first page uses the configured
		// size.
		limit = Setting.getSetting(this)[0];
		progressDialog = new ProgressDialog(this);

		lv = (ListView) findViewById(R.id.listSong);
		
		LayoutInflater li = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = li.inflate(R.layout.btn_nextprev, null,false);
		// The Next/Prev buttons live in this footer, so they scroll with the list below the last
		// row.
		lv.addFooterView(footerView);
		
		buttonNext = (Button) findViewById(R.id.next);
		buttonPrev = (Button) findViewById(R.id.prev);
		buttonDownload = (ImageButton) findViewById(R.id.btn_download);
		buttonAdd = (ImageButton) findViewById(R.id.btn_add);
		buttonPlay = (ImageButton) findViewById(R.id.btn_play2);					

		// The action buttons start hidden; the row click listener fades them in on the first
		// selection and out when the last one is removed.
		buttonDownload.setVisibility(View.INVISIBLE);
		buttonAdd.setVisibility(View.INVISIBLE);
		buttonPlay.setVisibility(View.INVISIBLE);

		pref = getSharedPreferences("login", MODE_PRIVATE);
		// A missing entry gives 0, which the download and add buttons treat as not logged in.
		userId = pref.getInt("userId",0);
		logStatus = pref.getInt("logStatus", 0);
		//init object class;
		menuFunction = new MenuFunction(this, this, userId, logStatus);
		
        showProgress(true);		
		// The first page starts at offset 0; the result arrives at successLoadChartListener or
		// errorLoadChartListener, and either one hides the progress dialog.
		MelonRequestManager.getInstance().getChartLatestWeekly2(successLoadChartListener(), errorLoadChartListener(), offset, limit,REQUEST_TAG_CHARTWEEKLY_LOAD);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			RelativeLayout rowLayout;	// The row

			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {		

				Object o = arg0.getAdapter().getItem(position);
				final DataList pilihan = (DataList) o;

				if (view != null && o != null) {
					rowLayout = (RelativeLayout) view;
					CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);

					// Each click toggles the row: the checkbox, membership in dataSelected and the
					// row object's check flag change together, so all three stay in step.
					if (checkbox.isChecked()) {
						checkbox.setChecked(false);
						dataSelected.remove(pilihan);
						// The flag is stored on the row object itself, the same flag the success
						// listener sets for rows already selected when a page loads.
						names.get(position).setCheckBefore(false);
						
						if (dataSelected.size() == 0) {
							// Fade out when no selection
							Utils.fadeOut(buttonDownload, buttonAdd, buttonPlay);
						}
					} else {
						checkbox.setChecked(true);
						dataSelected.add(pilihan);
						names.get(position).setCheckBefore(true);
						
						if (dataSelected.size() > 0) {
							// Fade in when select something
							Utils.fadeIn(buttonDownload, buttonAdd, buttonPlay);
						}

						LogWrapper.d (TAG, "Selected Data Added : " + pilihan.getSongId() + String.valueOf(dataSelected));
						LogWrapper.d (TAG, "Status Lyric = " + pilihan.getSlfLyricYN());
					}
				}
			}
		});

		buttonNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Moves forward one page and requests it only if it still starts inside the chart;
				// for example with limit 20 and totalSize 100, offset 80 becomes 100, which is not
				// below 100, so nothing is sent.
				offset += limit;
				if (offset < totalSize) {
					 showProgress(true);
					 MelonRequestManager.getInstance().getChartLatestWeekly2(successLoadChartListener(), errorLoadChartListener(), offset, limit,REQUEST_TAG_CHARTWEEKLY_NEXT);
				}
			}
		});
		// Hidden until the first accepted response decides whether another page exists.
		buttonNext.setVisibility(View.GONE);
		
		buttonPrev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Moves back one page; offset 20 becomes 0 and is requested, while offset 0
				// becomes -20 and sends nothing.
				offset -= limit;
				if (offset >= 0) {
					showProgress(true);
					MelonRequestManager.getInstance().getChartLatestWeekly2(successLoadChartListener(), errorLoadChartListener(), offset, limit,REQUEST_TAG_CHARTWEEKLY_PREV);
				}
			}
		});
		buttonPrev.setVisibility(View.GONE);

		buttonDownload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without a logged-in user, a dialog is shown whose OK opens the Login dialog
				// pointed back at this activity.
				if (userId <=0){
					AlertDialog.Builder pesan = new AlertDialog.Builder(Top100.this);
					pesan.setMessage(R.string.login_required_msg).setCancelable(false)
					.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Login login = new Login(Top100.this, Top100.this, Top100.class, 0, null);
							login.show();
						}
					});

					AlertDialog alert = pesan.create();
					alert.show();
				}else {
					new DownloadBox(dataSelected, Top100.this, Top100.this, userId);
				}		
			}
		});
		
		buttonAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (userId <=0){
					AlertDialog.Builder pesan = new AlertDialog.Builder(Top100.this);
					pesan.setMessage(R.string.login_required_msg).setCancelable(false)
					.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Login login = new Login(Top100.this, Top100.this, Top100.class, 0, null);
							login.show();
						}

					});
					AlertDialog alert = pesan.create();
					alert.show();
				}else{
					// Hands the current selection and playList to the shared menu helper, which
					// performs the playlist addition.
					menuFunction.doMenuAddToPlaylist(Top100.class, playList, dataSelected, songId);
				}
			}
		});
	
		buttonPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("userId", userId);
				bundle.putInt("logStatus", logStatus);

				bundle.putInt("pos", 0);
				// dataSelected.get(0) needs at least one checked row; the first checked song
				// becomes the starting track and its details go in the bundle.
				bundle.putInt("songId", dataSelected.get(0).getSongId());
				bundle.putInt("albumID", dataSelected.get(0).getAlbumId());
				bundle.putInt("playTime", dataSelected.get(0).getPlaytime());
				bundle.putInt("restart", 1);
				bundle.putString("songName", dataSelected.get(0).getSongName());
				bundle.putString("albumName", dataSelected.get(0).getAlbumName());
				bundle.putString("artistName", dataSelected.get(0).getArtistName());
				
				dataParcer3 = new SongParcelableMySong();
				// Remove current playlist
				dbHelper.open();
				// The stored now-playing list is emptied first and then refilled in selection
				// order, with the loop index stored as each song's position.
				dbHelper.deleteAllPlaying();
				dbHelper.close();
				
				for (int i=0; i < dataSelected.size(); i++){
					// Recreate Current Playlist
					dbHelper.open();
					dbHelper.addPlaying(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), 
							0, dataSelected.get(i).getArtistName(), 0, "", dataSelected.get(i).getAlbumId(), dataSelected.get(i).getAlbumName(), 
							dataSelected.get(i).getPlaytime(), 1, i);
					dbHelper.close();
					
					SongList s = new SongList(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), dataSelected.get(i).getArtistName(), 
							dataSelected.get(i).getAlbumName(), null, dataSelected.get(i).getAlbumId(), 
							dataSelected.get(i).getPlaytime(), dataSelected.get(i).getSlfLyricYN());
					dataParcer3.add(s);
				}
				
				LogWrapper.i (TAG, "textLyric = " + dataSelected.get(0).getSlfLyricYN());

				bundle.putParcelable("dataParcer", dataParcer3);

				// The player activity receives both the first song's fields and the whole
				// selection as a parcel.
				Intent myIntent = new Intent(Top100.this, StreamingDummy.class);
				myIntent.putExtras(bundle);
				startActivity(myIntent);	
			}
		});

		// Menu TAB		
		final ViewGroup tabMenuLayout = (LinearLayout)this.findViewById(R.id.tab_menu);
        final Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        
        // When the slide-in ends, the tab menu is made visible and the animation cleared, so the
        // menu stays in its final place instead of snapping back.
        slideInAnimation.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation arg0) {
			}

			public void onAnimationRepeat(Animation arg0) {
				
			}

			public void onAnimationEnd(Animation arg0) {
				tabMenuLayout.setVisibility(View.VISIBLE);
				tabMenuLayout.clearAnimation();
			}
        });

        final Animation slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        slideOutAnimation.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationRepeat(Animation animation) {
				
			}
			// The slide-out ends with the menu invisible, so it stays hidden after the animation
			// is removed.
			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.INVISIBLE);
				tabMenuLayout.clearAnimation();
			}
        });
        
        ToggleButton tabToggle = (ToggleButton) this.findViewById(R.id.tabmenu_toggle);
        tabToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			// The toggle state picks which animation runs; the animation listeners above set the
			// final visibility.
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) 
					tabMenuLayout.startAnimation(slideInAnimation);
				else
					tabMenuLayout.startAnimation(slideOutAnimation);
			}
		});
        
        // Listener for tab click
    	clickListener cl = new clickListener(getApplicationContext(), this);
    	// A single listener, given the user id and login status, handles all five tab buttons
    	// below.
    	cl.setUserLog(userId, logStatus);
    	
    	ImageButton buttonHome = (ImageButton)findViewById(R.id.tab_home_melon);
    	buttonHome.setOnClickListener(cl);
    	
    	ImageButton buttonLibrary = (ImageButton)findViewById(R.id.tab_library_melon);
    	buttonLibrary.setOnClickListener(cl);
    	
    	ImageButton buttonPlayList = (ImageButton)findViewById(R.id.tab_playlist_melon);
    	buttonPlayList.setOnClickListener(cl);
    	
    	ImageButton buttonPlaying = (ImageButton)findViewById(R.id.tab_playing_melon);
    	buttonPlaying.setOnClickListener(cl);
    	
    	ImageButton buttonSearch = (ImageButton)findViewById(R.id.tab_search_melon);
    	buttonSearch.setOnClickListener(cl);
    }
	
	public boolean onCreateOptionsMenu (Menu menu){
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	public boolean onPrepareOptionsMenu (Menu menu){
		// These four items are removed from the shared main menu each time it is prepared, so this
		// screen never shows them.
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item){
		boolean result = true;
		
		// Ids not handled here fall through to the superclass, whose return value is passed back.
		switch(item.getItemId()){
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

	// Activity life cycle
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen clears the selection in dataSelected, names and the list; the
		// action buttons are then hidden if nothing remains selected.
		menuFunction.doMenuDeselectAll(dataSelected, names, lv);	
		if (dataSelected.size() == 0) {
			buttonDownload.setVisibility(View.INVISIBLE);
			buttonAdd.setVisibility(View.INVISIBLE);
			buttonPlay.setVisibility(View.INVISIBLE);		
		}		
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the dialog before the activity goes away, then cancels any chart requests
		// still pending under the three tags.
		if (progressDialog.isShowing() && progressDialog != null) {	
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_CHARTWEEKLY_LOAD);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_CHARTWEEKLY_NEXT);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_CHARTWEEKLY_PREV);
		
		super.onDestroy();
	}

	// ********** starting utility methods **********
	private void showProgress(boolean show) {
		// Both showing and hiding reset the dialog to non-cancelable with the loading message;
		// hiding only dismisses a dialog that is showing.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getApplicationContext().getString(R.string.retrieving_data));
		if (show)
			progressDialog.show();
		else if (progressDialog.isShowing() && progressDialog != null) {	
			progressDialog.dismiss();
		}
	}
	
	public void saveDB (ArrayList<DataList> data){
		// Only the first page is cached: the table is emptied and refilled from data, while later
		// pages leave it unchanged. The error listener reads this table back.
		if (offset == 0) {
			dbHelper.open();
			dbHelper.deleteTop100();
			
			for (int i=0; i < data.size(); i++) {
				dbHelper.createTop100(data.get(i).songId, data.get(i).songName, data.get(i).artistName, data.get(i).albumName, data.get(i).playtime);
			}
			
			LogWrapper.d(TAG, "tb_song_top100 added");
			dbHelper.close();
		}
		
	}
	
	/**
	 * *******************starting Putting other listener below******************
	 */	
	private Response.Listener<DataLists> successLoadChartListener () {
		return new Response.Listener<DataLists>() {
			public void onResponse(DataLists response) {
				// A response is accepted if it has rows or if it reports a total of 0; one with no
				// rows but a nonzero total only hides the progress dialog.
				if (!response.listData.isEmpty() || response.totalSize == 0) {
					names.clear();
					totalSize = response.totalSize;	
					// With offset 80, limit 20 and totalSize 100, 80 + 20 >= 100 hides Next; with
					// offset 0, 0 - 20 < 0 hides Prev, and with offset 20 Prev is shown.
					if (offset + limit >= totalSize)
						buttonNext.setVisibility(View.GONE);
					else
						buttonNext.setVisibility(View.VISIBLE);
					
		            if (offset - limit < 0)
						buttonPrev.setVisibility(View.GONE);
					else
						buttonPrev.setVisibility(View.VISIBLE);
		            
		            if (totalSize == 0){
						AlertDialog.Builder pesan = new AlertDialog.Builder(Top100.this);
						pesan.setMessage(R.string.data_not_found).setCancelable(false)
						.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
						
						AlertDialog alert = pesan.create();
						alert.show();
		            }
		            else{
		            	// Each incoming row is compared by songId with every selected row, so
		            	// checks made on other pages reappear when their page is shown again.
		            	for (DataList out: response.listData) {
							for (int i=0; i < dataSelected.size(); i++)
								if (dataSelected.get(i).songId == out.songId) 
									out.setCheckBefore(true);
							
		            		names.add(out);
		            	}
		            
		            }
			
					// A new adapter is built with the rows and this page's offset each time,
					// replacing the previous one.
					SongAdapter adapter1 = new SongAdapter(Top100.this, names, false, false, offset);
					lv.setAdapter(adapter1);
					
					// The rows are written to the cache only when offset is 0.
					saveDB (names);
				}
				showProgress(false);
			}
		};
	}
	
	public void cekUser () {
		dbHelper.open();
	
		Cursor c = dbHelper.getUser();
		// The cursor is handed to the activity to manage only on API levels below 11.
		if (Build.VERSION.SDK_INT < 11) 
			startManagingCursor(c);
		
		// Reads the second, third and eighth columns of the first user row; an auto-login value of
		// 1 sends an authentication request with the stored values to the Login object's
		// listeners, and any other value or no row opens the Login dialog.
		if (c.moveToFirst()) {              
			String user = c.getString(1);
			String toEnc = c.getString(2);
			int autoLogin = c.getInt(7);
			
			LogWrapper.d(TAG, "Auto Login : " + c.getInt(7));
			
			if (autoLogin == 1) {
				login = new Login (this, this, getClass(), 0, null);
				MelonRequestManager.getInstance().authUser(login.successLoginListener(), login.errorLoginListener(), user, toEnc, "melon.auth.user");	
			}
			else {
				login = new Login (this, this, getClass(), 0, null);
			    login.show();
			}
		}		
		else {
			login = new Login (this, this, getClass(), 0, null);
			login.show();
		}
		
		dbHelper.close();
	}
	
	private Response.ErrorListener errorLoadChartListener() {
		return new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				// The progress dialog is hidden first, so it goes away even when the cache is
				// empty.
				showProgress(false);
				String errorMsg = RequestErrorHelper.getMessage(error, Top100.this);
				
				// Cek Database
				dbHelper.open();
				Cursor cur = dbHelper.getTop100();
				
				// Only when the cache has rows are names replaced by them, offset reset to 0 and
				// Prev hidden, because the cache holds the first page; Next keeps its previous
				// visibility and the selection flags are not restored.
				if (cur.moveToFirst()) {
					names.clear();
					do {
						DataList dl = new DataList();
						
						dl.setSongId(cur.getInt(0));
						dl.setSongName(cur.getString(1));
						dl.setArtistName(cur.getString(2));
						dl.setAlbumName(cur.getString(3));
						dl.setPlaytime(cur.getInt(4));
						
						names.add(dl);
					} while (cur.moveToNext());
					
					SongAdapter adapter1 = new SongAdapter(Top100.this, names, false, false);
					lv.setAdapter(adapter1);
					offset = 0;
					buttonPrev.setVisibility(View.GONE);
				}
				
				dbHelper.close();
				
				// The error message from RequestErrorHelper is shown whether or not cached rows
				// were found.
				AlertDialog.Builder pesan = new AlertDialog.Builder(Top100.this);
				pesan.setMessage(errorMsg).setCancelable(false)
				.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {}
				});
				
							
				AlertDialog alert = pesan.create();
				alert.show();

			}
		};
	}
}
