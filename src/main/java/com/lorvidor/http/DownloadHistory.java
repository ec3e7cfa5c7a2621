/*
 * Shows a signed-in user's download history as a paged list, with a spinner choosing between DRM,
 * MP3 and alacarte histories. onCreate reads the user id, login status and page size, builds the
 * list, paging buttons and tab menu, and starts the first DRM request. The Next, Previous and
 * search buttons change offset and send a request for the chosen type. Every type and direction
 * shares one success listener and one error listener. Both store the offset of the page now on
 * screen and put it back when a request fails or returns an empty page; onDestroy cancels every
 * request tag used here.
 */
package com.lorvidor.http;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvidor.bean.SongAdapterHistory;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.network.MelonRequestManager;
import com.lorvidor.network.RequestErrorHelper;
import com.lorvidor.network.RequestManager;
import com.lorvidor.network.request.DownloadHistoryRequest;
import com.lorvidor.network.result.DataList;
import com.lorvidor.network.result.DataLists;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.R;

import java.util.ArrayList;

/**
 * download history
 */
public class DownloadHistory  extends BaseActivity {
	private static final String	TAG = "DownloadHistory";
	private ListView lv;
	/**
	 * Rows given to the list adapter, refilled from each accepted response.
	 */
	private ArrayList<DataList> names=new ArrayList<DataList>();
	/**
	 * Songs matched by songId against incoming rows so those rows get setCheckBefore(true).
	 */
	private ArrayList<DataList> dataSelected=new ArrayList<DataList>();
	private Spinner historyTask;
	/**
	 * Start index of the page being requested; the paging buttons move it by limit before they
	 * send a request.
	 */
	private int offset=0;
	private int limit=20;
	/**
	 * Total row count reported by the last accepted response; Next compares offset against it.
	 */
	private int totalSize=0;
	/**
	 * Offset of the page now displayed, kept so that a failed or empty fetch can restore offset.
	 */
	private int shownOffset=0;
	private Button buttonPrev,buttonNext;
	private TodoDbAdapter dbHelper;
	private Login	login;
	private SharedPreferences pref;
	private int userId;
	private int logStatus;
	
	private MenuFunction menuFunction;
	

	/**
	 * Each history type and direction has its own tag, so onDestroy can cancel whatever is still
	 * pending.
	 */
	private final String REQUEST_TAG_DOWNLOADHISTORYDRM_LOAD 		= "melon.download.history.drm.load";
	private final String REQUEST_TAG_DOWNLOADHISTORYDRM_NEXT 		= "melon.download.history.drm.next";
	private final String REQUEST_TAG_DOWNLOADHISTORYDRM_PREV 		= "melon.download.history.drm.previous";
	
	private final String REQUEST_TAG_DOWNLOADHISTORYDRMFREE_LOAD 		= "melon.download.history.drmfree.load";
	private final String REQUEST_TAG_DOWNLOADHISTORYDRMFREE_NEXT 		= "melon.download.history.drmfree.next";
	private final String REQUEST_TAG_DOWNLOADHISTORYDRMFREE_PREV 		= "melon.download.history.drmfree.previous";
	
	private final String REQUEST_TAG_DOWNLOADHISTORYALACARTE_LOAD 		= "melon.download.history.alacarte.load";
	private final String REQUEST_TAG_DOWNLOADHISTORYALACARTE_NEXT 		= "melon.download.history.alacarte.next";
	private final String REQUEST_TAG_DOWNLOADHISTORYALACARTE_PREV 		= "melon.download.history.alacarte.previous";
	private ProgressDialog progressDialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.download_history);
	findViewById(R.id.melonpowered).setVisibility(View.GONE);
	TextView title;
	title = (TextView) findViewById(R.id.menulabel);
	title.setText(R.string.my_download_history);
	title.setVisibility(View.VISIBLE);
	historyTask =(Spinner)findViewById(R.id.historyType);
	ArrayAdapter<CharSequence> spadapter = ArrayAdapter.createFromResource(
			this, R.array.history_array,					
			android.R.layout.simple_spinner_item);					
	spadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
	historyTask.setAdapter(spadapter);	
	historyTask.setSelection(0);	
	// Page size comes from the first element of the stored settings and replaces the default of
	// 20.
	limit=Setting.getSetting(this)[0];
	dbHelper = new TodoDbAdapter(this);
	progressDialog = new ProgressDialog(this);
	// display song
	lv = (ListView) findViewById(R.id.listSong);
	LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View v = vi.inflate(R.layout.btn_nextprev, null, false);
	// The inflated btn_nextprev layout is added as a footer of the song list, so it sits after the
	// last row.
	lv.addFooterView(v);
	
	buttonNext=(Button)findViewById(R.id.next);
	buttonPrev=(Button)findViewById(R.id.prev);
	pref = getSharedPreferences("login", MODE_PRIVATE);
	userId=pref.getInt("userId", 0);
	logStatus=pref.getInt("logStatus", 0);
	menuFunction = new MenuFunction(this,this,userId,logStatus);
	
	// The first load always asks for the DRM history with only a limit set, whatever the spinner
	// shows, and uses the DRM LOAD tag.
	showProgress(true);
	DownloadHistoryRequest request = new DownloadHistoryRequest.Builder(userId).setLimit(limit).build();
	MelonRequestManager.getInstance().getHistoryDRM2(successLoadHistoryDRMListener(), errorLoadHistoryDRMListener(), request, REQUEST_TAG_DOWNLOADHISTORYDRM_LOAD);
	
	buttonNext.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	// The offset moves forward before the bounds check; with limit 20, totalSize 45 and
        	// offset 40 it becomes 60, which is not below 45, so no request is sent.
        	offset += limit;
        	if(offset<totalSize)
        	{
        		showProgress(true);
        		DownloadHistoryRequest request = new DownloadHistoryRequest.Builder(userId).setOffset(offset).setLimit(limit).build();
        		// The spinner label is compared case-insensitively; any label other than DRM or
        		// MP3 goes to the alacarte history.
        		if ( historyTask.getSelectedItem().toString().equalsIgnoreCase("DRM" ) ) {
					MelonRequestManager.getInstance().getHistoryDRM2(successLoadHistoryDRMListener(), errorLoadHistoryDRMListener(), request, REQUEST_TAG_DOWNLOADHISTORYDRM_NEXT);
				}else if ( historyTask.getSelectedItem().toString().equalsIgnoreCase("MP3" ) ) {
					MelonRequestManager.getInstance().getHistoryDRMFree2(successLoadHistoryDRMListener(), errorLoadHistoryDRMListener(), request, REQUEST_TAG_DOWNLOADHISTORYDRMFREE_NEXT);
				}else{
					MelonRequestManager.getInstance().getHistoryAlacarte2(successLoadHistoryDRMListener(), errorLoadHistoryDRMListener(), request, REQUEST_TAG_DOWNLOADHISTORYALACARTE_NEXT);
					
				}
        		
        	} 
        	        	
        }
    });
	// Both paging buttons stay hidden until a successful response sets their visibility.
	buttonNext.setVisibility(View.GONE);
	buttonPrev.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	// From offset 0 with limit 20 this gives -20, so no request is sent from the first
        	// page.
        	offset -= limit;
        	if(offset>=0)
        	{
        		showProgress(true);
        		DownloadHistoryRequest request = new DownloadHistoryRequest.Builder(userId).setOffset(offset).setLimit(limit).build();
      		  
	        	if ( historyTask.getSelectedItem().toString().equalsIgnoreCase("DRM" ) ) {
					MelonRequestManager.getInstance().getHistoryDRM2(successLoadHistoryDRMListener(), errorLoadHistoryDRMListener(), request, REQUEST_TAG_DOWNLOADHISTORYDRM_PREV);
				}else if ( historyTask.getSelectedItem().toString().equalsIgnoreCase("MP3" ) ) {
					MelonRequestManager.getInstance().getHistoryDRMFree2(successLoadHistoryDRMListener(),errorLoadHistoryDRMListener(), request, REQUEST_TAG_DOWNLOADHISTORYDRMFREE_PREV);
				}else{
					MelonRequestManager.getInstance().getHistoryAlacarte2(successLoadHistoryDRMListener(), errorLoadHistoryDRMListener(), request, REQUEST_TAG_DOWNLOADHISTORYALACARTE_PREV);
					
				}
        	}
        		        	        	
        }
    });
	buttonPrev.setVisibility(View.GONE);

	Button search=(Button) findViewById(R.id.historyButton);
	search.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	// Search always restarts at the first page of the type now selected in the spinner,
        	// using that type's LOAD tag.
        	offset=0;
        	showProgress(true);
        	DownloadHistoryRequest request = new DownloadHistoryRequest.Builder(userId).setOffset(offset).setLimit(limit).build();
        	
        	if ( historyTask.getSelectedItem().toString().equalsIgnoreCase("DRM" ) ) {
				MelonRequestManager.getInstance().getHistoryDRM2(successLoadHistoryDRMListener(), errorLoadHistoryDRMListener(), request, REQUEST_TAG_DOWNLOADHISTORYDRM_LOAD);
			}else if ( historyTask.getSelectedItem().toString().equalsIgnoreCase("MP3" ) ) {
				MelonRequestManager.getInstance().getHistoryDRMFree2(successLoadHistoryDRMListener(), errorLoadHistoryDRMListener(), request, REQUEST_TAG_DOWNLOADHISTORYDRMFREE_LOAD);
			}else{
				MelonRequestManager.getInstance().getHistoryAlacarte2(successLoadHistoryDRMListener(), errorLoadHistoryDRMListener(), request, REQUEST_TAG_DOWNLOADHISTORYALACARTE_LOAD);
				
			}
        }
    });
	final ViewGroup tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu);
	// This animation runs when the toggle is checked; its listener makes the tab menu visible only
	// once the animation ends.
	final Animation slideDownIN = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
	slideDownIN.setAnimationListener(new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {}
		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationEnd(Animation animation) {
			tabMenuLayout.setVisibility(View.VISIBLE);
			tabMenuLayout.clearAnimation();
		}
	});
	// This animation runs when the toggle is unchecked and hides the menu with INVISIBLE at its
	// end. INVISIBLE keeps the layout space, unlike GONE.
	final Animation slideUpOUT = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
	slideUpOUT.setAnimationListener(new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {}
		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationEnd(Animation animation) {
			tabMenuLayout.setVisibility(View.INVISIBLE);
			tabMenuLayout.clearAnimation();
		}
	});
	ToggleButton toggleButton = (ToggleButton) findViewById(R.id.tabmenu_toggle);
	toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked) {
				tabMenuLayout.startAnimation(slideDownIN);
			} else {
				tabMenuLayout.startAnimation(slideUpOUT);
			}
		}
	});

	// One listener instance serves all five tab buttons and is given the user id and login status.
	clickListener menu=new clickListener(getApplicationContext(), this);
	menu.setUserLog(userId, logStatus);
	
	ImageButton clickhome=(ImageButton)findViewById(R.id.tab_home_melon);
	clickhome.setOnClickListener(menu);
	
	ImageButton clicklibrary=(ImageButton)findViewById(R.id.tab_library_melon);
	clicklibrary.setOnClickListener(menu);
	
	ImageButton clickplaylist=(ImageButton)findViewById(R.id.tab_playlist_melon);
	clickplaylist.setOnClickListener(menu);
	
	ImageButton clickplaying=(ImageButton)findViewById(R.id.tab_playing_melon);
	clickplaying.setOnClickListener(menu);
	
	ImageButton clicksearch=(ImageButton)findViewById(R.id.tab_search_melon);
	clicksearch.setOnClickListener(menu);
	
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu, menu);
	    return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Takes the add song, create playlist, sleep and scan SD items out of the menu before each
		// display.
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items handled here return true; any other id is passed to the superclass, and its result
		// is returned.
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
	
	@Override
    protected void onDestroy() {
		if ( progressDialog.isShowing() && progressDialog != null )
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Cancels pending requests under all nine tags, so no listener runs after the activity is
		// gone.
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_DOWNLOADHISTORYDRM_LOAD);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_DOWNLOADHISTORYDRM_NEXT);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_DOWNLOADHISTORYDRM_PREV);
		
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_DOWNLOADHISTORYDRMFREE_LOAD);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_DOWNLOADHISTORYDRMFREE_NEXT);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_DOWNLOADHISTORYDRMFREE_PREV);
		
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_DOWNLOADHISTORYALACARTE_LOAD);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_DOWNLOADHISTORYALACARTE_NEXT);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_DOWNLOADHISTORYALACARTE_PREV);
		super.onDestroy();
	}
	private void showProgress(boolean show) {
		// The dialog cannot be dismissed by the user, so it stays up until a listener calls
		// showProgress(false).
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getApplicationContext().getString(R.string.retrieving_data));
		if ( show )
		{
			progressDialog.show();
		}
		else
		{
			if ( progressDialog.isShowing() && progressDialog != null )
			{
				progressDialog.dismiss();
			}
		}
	}
	/**
	 * A response is accepted when it has rows, or when its total is zero. Accepting it replaces
	 * the list and records shownOffset. The Next and Previous buttons are then shown or hidden to
	 * match the new page.
	 */
	private Response.Listener<DataLists> successLoadHistoryDRMListener() {
        return new Response.Listener<DataLists>() {
            @Override
            public void onResponse(DataLists response) {
				// A nonzero total with an empty row list goes to the else branch: the list stays
				// as it was and offset rolls back.
				if(!response.listData.isEmpty() || response.totalSize==0){
			        names.clear();
			        totalSize=response.totalSize;
			        shownOffset=offset;
			        
			        // Next is shown only if rows remain past this page; with limit 20 and
			        // totalSize 45, offset 20 shows it (40 < 45) and offset 40 hides it (60 >=
			        // 45).
			        if( offset+limit >= totalSize){
			        	buttonNext.setVisibility(View.GONE);
			        }else{
		                buttonNext.setVisibility(View.VISIBLE);
			        }
			        
			        // Previous is hidden when moving back one page would go below zero; offset 0
			        // hides it, while offset 20 or more shows it.
			        if( (offset-limit)<0 ){
			        	buttonPrev.setVisibility(View.GONE);
			        }else{
		                buttonPrev.setVisibility(View.VISIBLE);
			        }
			        
			        // An empty history leaves names cleared, so the adapter below shows no rows
			        // while the not-found dialog is up.
			        if(totalSize==0) {
											
						AlertDialog.Builder pesan = new AlertDialog.Builder(DownloadHistory.this);
				        pesan.setMessage(R.string.data_not_found)
									    	.setCancelable(false)
									    	.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									    			public void onClick(DialogInterface dialog, int id) {
									    				
									    			}
									    	});							
											
						AlertDialog alert = pesan.create();
						alert.show();

			        }else{
						// mark songs that were selected before
						for (DataList list : response.listData) {
							for(int kk=0;kk<dataSelected.size();kk++){
								if(dataSelected.get(kk).songId==list.songId){
									list.setCheckBefore(true);
								}
							}
							names.add(list);
						}
			        }
		        	// A new adapter is built on every accepted response and receives the current
		        	// offset along with the rows.
		        	SongAdapterHistory adapter = new SongAdapterHistory(DownloadHistory.this, names,false,offset);	
					lv.setAdapter(adapter);
				}else{
					offset=shownOffset;
				}
				// Runs on both branches, so the progress dialog closes whether or not the page was
				// accepted.
				showProgress(false);
            }
        };
    }
    /**
     * Reads the first stored user row to sign in again. If column 7 equals 1, the stored
     * credentials from columns 1 and 2 are sent to authUser and Login's listeners handle the
     * reply. Otherwise, or when no row exists, the Login dialog is shown.
     */
    public void cekUser() {
	        dbHelper.open();
			
			Cursor c = dbHelper.getUser();
			
			// Below API level 11 the activity is made to manage the cursor's lifecycle.
			if (Build.VERSION.SDK_INT < 11) {
				startManagingCursor(c);
			}
						
			if (c.moveToFirst()) {
				String user = c.getString(1);
				String toEnc = c.getString(2);
				
				int autoLogin = c.getInt(7);
				LogWrapper.d(TAG, "Auto Login : " + c.getInt(7));
				 if(autoLogin==1){
					login=new Login(this,this,this.getClass(),0,null);
					MelonRequestManager.getInstance().authUser(login.successLoginListener(), login.errorLoginListener(), user, toEnc, "melon.auth.user");
				}else{
					login=new Login(this,this,this.getClass(),0,null);					
					login.show();
				}			
			} else {
				login=new Login(this,this,this.getClass(),0,null);				
				login.show();
			}
			
			// The database is closed before authUser's reply arrives, so the reply's listeners
			// work without this open connection.
			dbHelper.close();
  }
    /**
     * Hides the progress dialog and shows the message that RequestErrorHelper derives from the
     * error. The offset goes back to that of the page still displayed.
     */
    private Response.ErrorListener errorLoadHistoryDRMListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
				// Offset is reset here and never passed on, so the next Next or Previous press
				// starts from the page still on screen.
				showProgress(false);
				offset=shownOffset;
				String errorMsg = RequestErrorHelper.getMessage(error,DownloadHistory.this);
				AlertDialog.Builder pesan = new AlertDialog.Builder(DownloadHistory.this);
		        pesan.setMessage(errorMsg)
							    	.setCancelable(false)
							    	.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							    			// The handler is empty; pressing OK only closes the
							    			// dialog, and nothing is retried.
							    			public void onClick(DialogInterface dialog, int id) {
							    				
							    			}
							    	});							
									
				AlertDialog alert = pesan.create();
				alert.show();

            }
        };
    }
	
}
