/*
 * Lists the hall-of-fame playlists fetched from the server, with no local cache and no input
 * extras. onCreate reads userId/logStatus from the "login" preferences, wires the list, its
 * long-press menu, the sliding tab bar and the tab buttons, then shows the progress dialog and
 * sends a tagged request. Tapping a row opens SongByPlayList with that playlist's id and name. The
 * success listener rebuilds names with the shared icon on every row. A 403 error goes to cekUser;
 * any other error only shows its message.
 */
package com.lorvidor.http;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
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
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.network.MelonRequestManager;
import com.lorvidor.network.RequestErrorHelper;
import com.lorvidor.network.RequestManager;
import com.lorvidor.network.result.DataList;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HOF extends BaseActivity {
	private Login login;
	private SharedPreferences pref;
	/**
	 * The same tag is used to send the request in onCreate and to cancel it in onDestroy.
	 */
	private final String REQUEST_TAG_HALLOFFAME_LOAD = "melon.halloffame.load";
	private TodoDbAdapter dbHelper;
	private MenuFunction menuFunction;
	/**
	 * Backing list for the adapter; it is also indexed by the context menu through the adapter's
	 * positions.
	 */
	private ArrayList<DataList> names = new ArrayList<DataList>();
	private ListView lv;
	private int userId;
	private int logStatus;
	
    private ProgressDialog progressDialog = null;
    private static final String TAG = "HOF";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Uses the playlist variant of the layout, but reads the same listSong, tab_menu and
		// menulabel ids as the other list screens.
		setContentView(R.layout.songlist_playlist);
		View view = findViewById(R.id.melonpowered);
		view.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.menulabel);
		title.setText(R.string.hall_of_fame);
		title.setVisibility(View.VISIBLE);
		lv = (ListView)findViewById(R.id.listSong);
			
		pref = getSharedPreferences("login", 0);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);

		dbHelper 		= new TodoDbAdapter(this);
		progressDialog 	= new ProgressDialog(this);
		menuFunction 	= new MenuFunction(this, this, userId, logStatus);
		// Without this registration, a long press never reaches onCreateContextMenu.
		registerForContextMenu(lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object o = parent.getAdapter().getItem(position);

                DataList pilihan = (DataList) o;

                Bundle bundle = new Bundle();
                // The constants 2 and 1 under logMenu and shared are sent with every tap,
                // whichever playlist is chosen.
                bundle.putInt("logMenu", 2);
                // Passes the tapped row's own playlist id and name.
                bundle.putInt("playListId", pilihan.getPlaylistId());
                bundle.putInt("userId", userId);
                bundle.putInt("logStatus", logStatus);
                bundle.putString("logtitle", pilihan.getPlaylistName());
                bundle.putInt("shared", 1);

                Intent myIntent = new Intent(view.getContext(),
                        SongByPlayList.class);
                myIntent.putExtras(bundle);
                startActivityForResult(myIntent, 0);
            }
        });


        // The tab bar's visibility changes only when a slide animation ends; clearing the
        // animation afterwards leaves only the visibility flag in effect.
        final LinearLayout tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu);
        final Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        slideInAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.VISIBLE);
				tabMenuLayout.clearAnimation();
				
			}
		});
        
        final Animation slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        slideOutAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.INVISIBLE);
		        tabMenuLayout.clearAnimation();
				
			}
		});
        
        final ToggleButton tabToggle = (ToggleButton) findViewById(R.id.tabmenu_toggle);
		tabToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				// Checked slides the bar in and ends VISIBLE; unchecked slides it out and ends
				// INVISIBLE.
				if (checked)
					tabMenuLayout.startAnimation(slideInAnimation);
				else	
					tabMenuLayout.startAnimation(slideOutAnimation);
			}		
		});
		
		// A single listener instance serves all five tab buttons and is given the user and login
		// state first.
		clickListener cl = new clickListener(this.getApplicationContext(), this);
		cl.setUserLog(userId, logStatus);
		
		ImageButton buttonHome = (ImageButton) findViewById(R.id.tab_home_melon);
		buttonHome.setOnClickListener(cl);
		
		ImageButton buttonLibrary = (ImageButton) findViewById(R.id.tab_library_melon);
		buttonLibrary.setOnClickListener(cl);
		
		ImageButton buttonPlayList = (ImageButton) findViewById(R.id.tab_playlist_melon);
		buttonPlayList.setOnClickListener(cl);
		// The playlist tab is the only button marked selected on this screen.
		buttonPlayList.setSelected(true);
		
		ImageButton buttonPlaying = (ImageButton) findViewById(R.id.tab_playing_melon);
		buttonPlaying.setOnClickListener(cl);
		
		ImageButton buttonSearch = (ImageButton) findViewById(R.id.tab_search_melon);
		buttonSearch.setOnClickListener(cl);
		
		// The dialog goes up before the request so both listeners can dismiss it.
		showProgress(true);

		MelonRequestManager.getInstance().getHallOfFame2(successHalloffameListener(), errorHalloffameListener(), REQUEST_TAG_HALLOFFAME_LOAD);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.playlist_action);

	     MenuInflater inflater = getMenuInflater();

	     inflater.inflate(R.menu.playlist_context_menu, menu);
	     // Delete, rename and share are stripped for these playlists; onContextItemSelected acts
	     // only on the scrap id.
	     Utils.removeMenuItem(menu, R.id.ctx_menu_delete_plist, R.id.ctx_menu_rename_plist, R.id.ctx_menu_share_plist);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The long-pressed position indexes the adapter, whose rows are the DataList objects in
		// names.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo)item.getMenuInfo();
		Object o = lv.getAdapter().getItem(info.position);

	    //Get the playlist of the list item that was long pressed
	    DataList pilihan = (DataList)o;

	    switch(item.getItemId()) {
	    case R.id.ctx_menu_scrap_plist:
        	// Scrap works on the pressed row's playlist id; every other id falls through to the
        	// superclass.
        	menuFunction.doMenuScrapPlaylist(pilihan.getPlaylistId());
	      return true;
	    }
	    return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

	    MenuInflater inflater = getMenuInflater();

	    inflater.inflate(R.menu.main_menu, menu);
	    return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs before each menu display and removes the items that this screen does not offer.
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	    switch (item.getItemId()) {
	   // Handle item selection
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
	    }
	    return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// A dialog still on screen is dismissed before the activity goes away, and the reference
		// is then dropped.
		if (progressDialog.isShowing() && progressDialog != null) {
	    	progressDialog.dismiss();
	    	progressDialog = null;
	    }
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_HALLOFFAME_LOAD);
		super.onDestroy();
	}
	/**
	 * Reuses the single dialog and reapplies its message on every call; false dismisses only when
	 * the dialog is showing.
	 */
	private void showProgress(boolean show) {
        progressDialog.setCancelable(false);
        progressDialog.setMessage(this.getApplicationContext().getString(
                R.string.retrieving_data));
        if (show) {
        	progressDialog.show();
        }else {
              if (progressDialog.isShowing() && progressDialog != null) {
            	  progressDialog.dismiss();
              }
        }
	}
	
	private Response.Listener<DataList[]> successHalloffameListener() {
		return new Response.Listener<DataList[]>() {
			@Override
			public void onResponse(DataList[] response) {
				// Cleared first so a repeated response replaces the list rather than appending to
				// it.
				names.clear();
				List<DataList> hof = Arrays.asList(response);
				if (!hof.isEmpty()) {
					for (int i = 0; i < hof.size(); i++) {
						DataList dl = new DataList();
						// Only the name and the id are copied, and every row gets the same shared
						// icon.
						dl.setPlaylistName(hof.get(i).playlistName);
						dl.setPlaylistId(hof.get(i).playlistId);
						dl.setImagelist(R.drawable.shared);
						names.add(dl);
					}

					PlayListAdapter adapter = new PlayListAdapter(HOF.this, names);
					lv.setAdapter(adapter);
				} else {
					AlertDialog.Builder pesan = new AlertDialog.Builder(HOF.this);
					pesan.setMessage(R.string.data_not_found)
						   .setCancelable(false)
						   .setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {}});
					AlertDialog alert = pesan.create();
					alert.show();
				}
				// Unlike the genre screen, the dialog is dismissed only after the list or the
				// empty-result alert is set up.
				showProgress(false);
			}
		};
	}
	
	/**
	 * Takes the first stored user row. If column 7 is 1, it logs in silently with columns 1 and 2;
	 * otherwise, or when there is no row, it shows the Login dialog.
	 */
	public void cekUser() {
		dbHelper.open();
		Cursor cursor = dbHelper.getUser();
		// Managed cursors are used only below Honeycomb.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			startManagingCursor(cursor);
		}
		if(cursor.moveToFirst()) {
			String user      = cursor.getString(1);
			String toEnc     = cursor.getString(2);
			int autoLogin 	 = cursor.getInt(7);	
			LogWrapper.d(TAG, "Auto Login : " + cursor.getInt(7));
			if(autoLogin ==1){
				login = new Login(HOF.this, HOF.this,getClass(),0,null);
				MelonRequestManager.getInstance().authUser(login.successLoginListener(), login.errorLoginListener(), user, toEnc, "melon.auth.user");
			} else {
				login = new Login(HOF.this, HOF.this,getClass(),0,null);
				login.show();
			}
		}else{
			login = new Login(HOF.this, HOF.this,getClass(),0,null);
			login.show();
		}
		dbHelper.close();
	}
		
	private Response.ErrorListener errorHalloffameListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The dialog is dismissed before either branch runs.
				showProgress(false);
				String errorMsg	= 	RequestErrorHelper.getMessage(error, HOF.this);
				// no network response (e.g. offline or timeout) just shows the error
				if(error.networkResponse != null && error.networkResponse.statusCode == 403) {
					// A 403 starts the login flow instead of showing the message.
					cekUser();
				}else{
					// Any other error leaves the current list unchanged and only shows the
					// message, with an OK button that just closes it.
					AlertDialog.Builder pesan = new AlertDialog.Builder(HOF.this);
						pesan.setMessage(errorMsg)
						   .setCancelable(false)
						   .setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {}});
					AlertDialog alert = pesan.create();
					alert.show();
				}
			}
		};
	};
}
