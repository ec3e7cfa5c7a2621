/*
 * Shows a paged list of shared playlists fetched from the network, with next and previous buttons
 * in the list footer that request the neighbouring page. Paging state lives in offset, limit,
 * totalSize and shownOffset: a button handler moves offset and sends a request. The success
 * listener then either commits that offset and rebuilds the list, or rolls it back when the page
 * comes back empty. The error listener always rolls it back. Tapping a row opens that playlist's
 * songs, and onDestroy dismisses the dialog and cancels requests under every tag used here.
 */
package com.lorvidor.http;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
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
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvidor.bean.PlayListAdapter;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.network.MelonRequestManager;
import com.lorvidor.network.RequestErrorHelper;
import com.lorvidor.network.RequestManager;
import com.lorvidor.network.result.DataList;
import com.lorvidor.network.result.DataLists;
import com.lorvidor.util.Utils;
import com.ixroto.melon.R;

import java.util.ArrayList;

public class NewPlaylist extends BaseActivity {
	
	private static final String TAG = "NewPlaylist";
	
	/**
	 * Holds the "login" preferences, read once in onCreate for the user id and login status.
	 */
	private SharedPreferences pref;
	private ListView lv;
	
	private int userId;
	private int logStatus;	
	
	private Button buttonNext;
	private Button buttonPrev;
	
	/**
	 * Every request from this screen carries one of these three tags, so onDestroy can cancel
	 * pending requests for each of them.
	 */
	private final String REQUEST_TAG_PLAYLISTNEW_LOAD = "melon.playlist.new.load";
	private final String REQUEST_TAG_PLAYLISTNEW_NEXT = "melon.playlist.new.next";
	private final String REQUEST_TAG_PLAYLISTNEW_PREV = "melon.playlist.new.previous";

	/**
	 * Backing data for the list adapter, cleared and refilled on each successful non-empty
	 * response.
	 */
	private ArrayList<DataList> names = new ArrayList<DataList>();
	
	/**
	 * Offset of the page being requested; the buttons change it before the response arrives.
	 */
	private int offset = 0;
	private int limit = 20;
	/**
	 * Item count reported by the last successful response; the next button and its visibility are
	 * checked against it.
	 */
	private int totalSize = 0;
	/**
	 * Offset of the page currently on screen, restored into offset when a request fails or returns
	 * an empty page.
	 */
	private int shownOffset = 0;

	private ProgressDialog progressDialog = null;
	
	private MenuFunction menuFunction;
	
	
	@Override 
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.songlist_playlist);
	   
		findViewById(R.id.melonpowered).setVisibility(View.GONE);
		
		TextView title = (TextView) findViewById(R.id.menulabel);
		title.setText(R.string.new_playlist);
		title.setVisibility(View.VISIBLE);
		
		lv = (ListView) findViewById(R.id.listSong);
		
		// Missing keys give 0 for both the user id and the login status.
		pref = getSharedPreferences("login", Context.MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		
		// A single dialog is reused by every showProgress call for the life of the activity.
		progressDialog = new ProgressDialog(this);
		
		menuFunction = new MenuFunction(this, this, userId, logStatus);	    
	    
		LayoutInflater lInflater =  (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View footerView = lInflater.inflate(R.layout.btn_nextprev, null, false);

	    // The next and previous buttons belong to this footer layout, so they are looked up only
	    // after the footer is attached to the list.
	    lv.addFooterView(footerView);	
				
		buttonNext = (Button)findViewById(R.id.next);
		buttonPrev = (Button)findViewById(R.id.prev);		
					
		// Loads the first page at offset 0 with page size 20; the buttons stay hidden until this
		// response sets their visibility.
		showProgress(true);	
		MelonRequestManager.getInstance().getNewSharedPlaylist2(
				successNewPlaylistListener(),
				errorNewPlaylistListener(),
				offset, limit, REQUEST_TAG_PLAYLISTNEW_LOAD);
		
		registerForContextMenu(lv);
		
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				Object o = a.getAdapter().getItem(position);
				// The footer row is added without a data object, so tapping it gives a null item
				// and is ignored here.
				if (o == null) return;
		    	DataList pilihan = (DataList)o;
				Bundle bundle = new Bundle();
				
				// The opened screen receives the playlist id and name, the login values, logMenu 2
				// and shared 1.
				bundle.putInt("logMenu", 2);
				bundle.putInt("playListId", pilihan.getPlaylistId());
				bundle.putInt("userId", userId);
				bundle.putInt("logStatus", logStatus);
				bundle.putString("logtitle", pilihan.getPlaylistName());
				bundle.putInt("shared", 1);
				
				Intent myIntent = new Intent(v.getContext(), SongByPlayList.class);
		    	myIntent.putExtras(bundle);
				startActivityForResult(myIntent, 0);
				
			}
		});
		
		
		buttonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example with limit 20 and totalSize 45: offsets go 0, 20, 40, and a further
				// press would give 60, which is not below 45, so offset stays and no request is sent.
				if(offset + limit < totalSize){					
					// Offset moves before the response comes back; if the page fails or is empty,
					// the listeners put it back to shownOffset.
					offset = offset + limit;
					showProgress(true);
					MelonRequestManager.getInstance().getNewSharedPlaylist2(
						successNewPlaylistListener(),
						errorNewPlaylistListener(),
						offset, limit, REQUEST_TAG_PLAYLISTNEW_NEXT);
				}								
			}
		});		
	    // Hidden until a successful response decides whether a later page exists.
	    buttonNext.setVisibility(View.GONE);
	    
	    buttonPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offset is lowered first and a request is sent only if it stays at or above zero,
				// for example 40 becomes 20 and page 20 is requested.
				offset = offset - limit;
				if(offset >= 0){			
					showProgress(true);
					MelonRequestManager.getInstance().getNewSharedPlaylist2(
						successNewPlaylistListener(),
						errorNewPlaylistListener(),
						offset, limit, REQUEST_TAG_PLAYLISTNEW_PREV);
				}				
			}
		}); 
	    // Hidden until a successful response decides whether an earlier page exists.
	    buttonPrev.setVisibility(View.GONE);
		
		/** add animation to tab menu*/
		final LinearLayout tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu);

		// When the slide-in ends, the tab bar is set visible and the animation is cleared so the
		// view keeps its final laid-out position.
		final Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		slideInAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationRepeat(Animation animation) {
				
			}
			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.VISIBLE);
				tabMenuLayout.clearAnimation();
			}
		});

		// When the slide-out ends, the tab bar is set invisible, and clearing the animation lets
		// that visibility take effect on the real view.
		final Animation slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		slideOutAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationRepeat(Animation animation) {
				
			}
			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.INVISIBLE);
				tabMenuLayout.clearAnimation();
			}
		});

		final ToggleButton tabToggle = (ToggleButton) findViewById(R.id.tabmenu_toggle);
		// Checking the toggle slides the tab bar in and unchecking slides it out; the animation
		// listeners apply the final visibility.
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
				
		
		// One shared listener handles every tab button and is given the current login values.
		clickListener cl = new clickListener(getApplicationContext(), this);
		cl.setUserLog(userId, logStatus);
		
		ImageButton buttonHome = (ImageButton)this.findViewById(R.id.tab_home_melon);		
		buttonHome.setOnClickListener(cl);
		
		ImageButton buttonLibrary = (ImageButton)this.findViewById(R.id.tab_library_melon);		
		buttonLibrary.setOnClickListener(cl);
		
		ImageButton buttonPlayList = (ImageButton)this.findViewById(R.id.tab_playlist_melon);		
		buttonPlayList.setOnClickListener(cl);	 
		// Marks the playlist tab as the current one.
		buttonPlayList.setSelected(true);
		
		ImageButton buttonPlaying = (ImageButton)this.findViewById(R.id.tab_playing_melon);		
		buttonPlaying.setOnClickListener(cl);
		
		ImageButton buttonSearch = (ImageButton)this.findViewById(R.id.tab_search_melon);		
		buttonSearch.setOnClickListener(cl);
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) 
	{
	    super.onCreateContextMenu(menu, v, menuInfo);	    

	    menu.setHeaderTitle(R.string.playlist_action);
	    getMenuInflater().inflate(R.menu.playlist_context_menu, menu);
	    // Removes the delete, rename and share entries; of the entries this screen handles, only
	    // scrap is left.
	    Utils.removeMenuItem(menu, R.id.ctx_menu_delete_plist, R.id.ctx_menu_rename_plist, R.id.ctx_menu_share_plist);
	    	    
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {

	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
	    // The position indexes the adapter that includes the footer, so a long press on the footer
	    // gives null and the scrap action is skipped.
	    Object o = lv.getAdapter().getItem(info.position);
	    DataList pilihan = (DataList)o;
	    boolean result = true;
	    switch (item.getItemId())
	    {
	        case R.id.ctx_menu_scrap_plist:
	        	if (pilihan != null)
	        		menuFunction.doMenuScrapPlaylist(pilihan.getPlaylistId());	            
	            break;
	        
	        default:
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
		// Hides entries from the shared main menu that do not apply on this screen, each time the
		// menu is about to be shown.
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result = true;
	    // Home, settings, about and close go to MenuFunction; any other item falls through to the
	    // base activity.
	    switch (item.getItemId())
	    {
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
	
	@Override
	protected void onDestroy() {
		
		/** progress dialog dismiss */
		if (progressDialog.isShowing() && progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		/** cancel httprequest */
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_PLAYLISTNEW_LOAD);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_PLAYLISTNEW_NEXT);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_PLAYLISTNEW_PREV);
		super.onDestroy();
	}
	
	/** show or hide the progress dialog */
	private void showProgress(boolean show){		
		// The cancelable flag and the message are set again on each call, and the dialog is shown
		// or dismissed after that.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getApplicationContext().getString(R.string.retrieving_data));
		if(show){			
			progressDialog.show();
		}else {
			if(progressDialog.isShowing() && progressDialog != null){
				progressDialog.dismiss();
			}
		}
	}
	
	private Response.Listener<DataLists> successNewPlaylistListener() {
		
		// Listener Volley
		return new Response.Listener<DataLists>() {
			
			@Override
			public void onResponse(DataLists response) {					
				
				showProgress(false);
				
				// An empty page while the server still reports items means the requested offset is
				// past the data. Example: page 20 is shown, page 40 is asked for, and 45 items are
				// reported but none are returned, so offset goes back to 20 and the current list
				// stays.
				if (response.listData.isEmpty() && response.totalSize != 0) {
					offset = shownOffset;
					AlertDialog.Builder pesan = new AlertDialog.Builder(NewPlaylist.this);
					pesan
						.setMessage(R.string.data_not_found)
						.setCancelable(false)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});					
					AlertDialog alert = pesan.create();
					alert.show();					
				}else{
					NewPlaylist.this.names.clear();
					
					// Offset is committed only here, on a page that actually has data or is a
					// truly empty result.
					totalSize = response.totalSize;
					shownOffset = offset;
					
					/** hide next button when reach last page */
					if((offset + limit) >= totalSize){
						buttonNext.setVisibility(View.GONE);
					}else {
						buttonNext.setVisibility(View.VISIBLE);
					}
				
					/** hide previous button when reach first page */
					if((offset - limit) < 0){
						buttonPrev.setVisibility(View.GONE);
					}else {
						buttonPrev.setVisibility(View.VISIBLE);
					}
					
					// A total of zero means there are no playlists at all; names was just cleared,
					// so the adapter set below shows an empty list behind the alert.
					if(totalSize == 0){						
						AlertDialog.Builder pesan = new AlertDialog.Builder(NewPlaylist.this);
						pesan
							.setMessage(R.string.data_not_found)
							.setCancelable(false)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});					
						AlertDialog alert = pesan.create();
						alert.show();
						
					}else {
						/** loop multi array result */
						for(int i = 0; i < response.listData.size(); i++)
						{								
							// Each result row is copied into a new DataList, and every row gets
							// the same fixed icon.
							DataList dl = new DataList();							
							
							dl.setPlaylistName(response.listData.get(i).playlistName);
							dl.setPlaylistId(response.listData.get(i).playlistId);
							dl.setScrapPlaylistYN(response.listData.get(i).scrapPlaylistYN);
							dl.setSharedPlaylistYN(response.listData.get(i).sharedPlaylistYN);
							dl.setImagelist(R.drawable.my);
							
							names.add(dl);
							
						}					
					}
                    
					/** call custom adapter class and pass it to the list adapter */
					PlayListAdapter adapter = new PlayListAdapter(NewPlaylist.this, names);
		            lv.setAdapter(adapter);
					
				}		
		    }
		};
	}

	/** Listener onFail Volley */
	private Response.ErrorListener errorNewPlaylistListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				// The failed request's offset is undone so the buttons keep working from the page
				// still on screen.
				offset = shownOffset;
				// The message shown comes from RequestErrorHelper, based on the Volley error.
				String errorMsg = RequestErrorHelper.getMessage(error, NewPlaylist.this);
				
				AlertDialog.Builder pesan = new AlertDialog.Builder(NewPlaylist.this);
				pesan
					.setMessage(errorMsg)
					.setCancelable(false)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});					
				AlertDialog alert = pesan.create();
				alert.show();				
			}
		};
	}

}
