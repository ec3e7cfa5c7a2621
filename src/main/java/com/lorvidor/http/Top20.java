/*
 * An Android screen that lists the top shared playlists for the device's current date. onCreate
 * reads the login preferences, builds the list with a footer of paging buttons and the bottom tab
 * bar, then shows a progress dialog and starts one asynchronous Volley request. The success
 * listener rebuilds `nama` and sets a new PlayListAdapter; the error listener shows a message.
 * Tapping a row opens SongByPlayList for that playlist, and the context menu keeps only the scrap
 * action. onDestroy dismisses the dialog and cancels requests that carry the load tag.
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
import com.lorvidor.network.request.SharedPlaylistsRequest;
import com.lorvidor.network.result.DataList;
import com.lorvidor.network.result.DataLists;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.R;

import java.util.ArrayList;
import java.util.Calendar;

public class Top20 extends BaseActivity{
	private static final String TAG = "Top20";
	/**
	 * Tag attached to the top-20 request so that onDestroy can cancel it by the same string.
	 */
	private final String REQUEST_TAG_PLAYLISTTOP20_LOAD = "melon.playlist.top20.load";
	private ListView lv;
	private MenuFunction menufunc;
	private SharedPreferences preferences;
	/**
	 * Both values are read from the "login" preferences and default to 0; they are passed on to
	 * MenuFunction, clickListener and the SongByPlayList extras.
	 */
	private int userid, loguser;
	/**
	 * Rows backing the list; each successful response clears and refills this list before a new
	 * adapter is built from it.
	 */
	private ArrayList<DataList> nama = new ArrayList<DataList>();
	
	/**
	 * Paging state. The success listener uses offset, limit and totalSize only to decide whether
	 * the next and prev footer buttons are shown.
	 */
	private int offset;
	private Button buttonNext, buttonPrev;
	private int limit;
	private int totalSize;
	private String date;
	private ProgressDialog progressDialog;
	
	/**
	 * Paging defaults: start at offset 0 with pages of 20.
	 */
	public Top20(){
		offset=0;
		limit=20;
		totalSize=0;
		progressDialog=null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.songlist_playlist);
		
		findViewById(R.id.melonpowered).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.menulabel);
		title.setText(R.string.top_20);
		title.setVisibility(View.VISIBLE);
		
		lv = (ListView) findViewById(R.id.listSong);

		preferences = getSharedPreferences("login", MODE_PRIVATE);
		userid = preferences.getInt("userId", 0);
		loguser = preferences.getInt("logStatus", 0);
		
		menufunc = new MenuFunction(this, this, userid, loguser);
		
		// Created before showProgress(true) runs below, because showProgress dereferences the
		// dialog.
		progressDialog = new ProgressDialog(this);
		
		
		LayoutInflater vi = 
			   (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.btn_nextprev, null, false);
			// The footer is attached before any adapter is set, which older ListView versions
			// require. addFooterView(v) gives the footer null data, so getItem returns null for
			// its position.
			lv.addFooterView(v);	
			
			buttonNext = (Button) findViewById(R.id.next);
			buttonPrev = (Button) findViewById(R.id.prev);
				
			// Date key in yyyyMMdd form, sent as the request parameter.
			date = getDeviceDate();
					
			// The dialog stays up until one of the two listeners calls showProgress(false).
			showProgress(true);
			
			SharedPlaylistsRequest request = new SharedPlaylistsRequest.Builder(date)
			.build();
			
			// Asynchronous; Volley delivers the response or the error on the main thread, so the
			// listeners may touch views directly.
			MelonRequestManager.getInstance()
			.getTopSharedPlaylist2(
					successTop20Listener(),
					errorTop20Listener(),
					request,
					REQUEST_TAG_PLAYLISTTOP20_LOAD);
		
		registerForContextMenu(lv);
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object o = ((AdapterView) parent).getAdapter().getItem(position);					
				// A tap on the footer row yields null here and is ignored.
				if (o == null) return;
				DataList pilihan = (DataList) o;
			
				Bundle bundle = new Bundle();
				// Extras read by SongByPlayList; `shared` is set to 1 for playlists opened from
				// this screen.
				bundle.putInt("logMenu", 2);
				bundle.putInt("playListId", pilihan.getPlaylistId());
				bundle.putInt("userId", userid);
				bundle.putInt("logStatus", loguser);
				bundle.putString("logtitle", pilihan.getPlaylistName());
				bundle.putInt("shared", 1);
				Intent myIntent = new Intent(view.getContext(), SongByPlayList.class);
				myIntent.putExtras(bundle);
				
				startActivityForResult(myIntent, 0);
				}
			});
		
		// Both paging buttons start hidden, and only a non-empty response can make them visible.
		buttonNext.setVisibility(View.GONE);
		buttonPrev.setVisibility(View.GONE);
		
		final LinearLayout tabMenuLayout = (LinearLayout) findViewById (R.id.tab_menu);
		final Animation slideInAnimation = AnimationUtils.loadAnimation (this, R.anim.slide_up_in);
		// On end, the final visibility is set and the animation is cleared so the tab bar stays in
		// its end state.
		slideInAnimation.setAnimationListener (new AnimationListener()
		{
			public void onAnimationEnd (Animation animation) 
			{
				tabMenuLayout.setVisibility (View.VISIBLE);
				tabMenuLayout.clearAnimation();
			}
			public void onAnimationRepeat (Animation animation){}
			public void onAnimationStart (Animation animation){}
		});
		final Animation slideOutAnimation = AnimationUtils.loadAnimation (this, R.anim.slide_down_out);
		slideOutAnimation.setAnimationListener (new AnimationListener()
		{
			public void onAnimationEnd (Animation animation) 
			{
				tabMenuLayout.setVisibility (View.INVISIBLE);
				tabMenuLayout.clearAnimation();
			}
			public void onAnimationRepeat (Animation animation){}
			public void onAnimationStart (Animation animation){}
		});
		final ToggleButton tabToggle = (ToggleButton) findViewById (R.id.tabmenu_toggle);
		tabToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// Checked slides the tab bar in (visible), unchecked slides it out (invisible but
				// still taking space).
				if (isChecked)
					tabMenuLayout.startAnimation (slideInAnimation);
				else
					tabMenuLayout.startAnimation (slideOutAnimation);
			}
		});
		
		// One shared listener handles all five tab buttons, using the user id and login status set
		// here.
		clickListener cl = new clickListener(getApplicationContext(), this);
		cl.setUserLog(userid, loguser);
    	
		final ImageButton tabHome = (ImageButton) findViewById (R.id.tab_home_melon);
		tabHome.setOnClickListener(cl);
		
		final ImageButton tabMyMelon = (ImageButton) findViewById (R.id.tab_library_melon);
		tabMyMelon.setOnClickListener(cl);
		
		final ImageButton tabPlaylist = (ImageButton) findViewById (R.id.tab_playlist_melon);
		tabPlaylist.setOnClickListener(cl);
		// Marks the playlist tab as the selected one on this screen.
		tabPlaylist.setSelected (true);
		
		final ImageButton tabPlaying = (ImageButton) findViewById (R.id.tab_playing_melon);
		tabPlaying.setOnClickListener(cl);
		
		final ImageButton tabSearch = (ImageButton) findViewById (R.id.tab_search_melon);
		tabSearch.setOnClickListener(cl);
	}
	
	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu (menu, v, menuInfo);
		menu.setHeaderTitle(R.string.playlist_action);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.playlist_context_menu, menu);
		// Drops the delete, rename and share items, leaving the rest of playlist_context_menu;
		// only scrap is handled in onContextItemSelected.
		Utils.removeMenuItem (menu, R.id.ctx_menu_delete_plist, R.id.ctx_menu_rename_plist, R.id.ctx_menu_share_plist);
	}
	
	@Override
	public boolean onContextItemSelected (MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// info.position indexes the list's wrapped adapter, including the footer, so the item can
		// be null; scrap then does nothing but still consumes the click.
		Object o = lv.getAdapter().getItem(info.position);
		DataList pilihan = (DataList) o;
		
	    switch (item.getItemId()) 
	    {
	    case R.id.ctx_menu_scrap_plist:
	    	if (pilihan != null)
	    		menufunc.doMenuScrapPlaylist(pilihan.getPlaylistId());
	    	return true;
	    	
	    default:
	    	return super.onContextItemSelected (item);
	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu (Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
    	inflater.inflate (R.menu.main_menu, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu (Menu menu) 
	{
		// Runs each time the menu is about to show, removing these four items before the framework
		// prepares it.
		Utils.removeMenuItem (menu, R.id.menu_add_song, R.id.menu_create_playlist, 
				R.id.menu_sleep, R.id.menu_scan_sd);
		return super.onPrepareOptionsMenu (menu);
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		    case R.id.menu_home:
		    	menufunc.doMenuMelon();
		    	return true;
		    	
		    case R.id.menu_setting:
		    	menufunc.doMenuSetting();
		    	return true;

		    case R.id.menu_about:
		    	menufunc.doMenuAbout();
		    	return true;
		    	
		    case R.id.menu_close:
		    	menufunc.doMenuClose();
		    	return true;
		    
		    default:
		    	return super.onOptionsItemSelected (item);
		}
	}
	
	/**
	 * Returns the current date as yyyyMMdd with zero padding. Calendar.MONTH is zero-based, so
	 * month index 2 becomes "03", and a day of 7 becomes "07".
	 */
	public String getDeviceDate(){
		Calendar c = Calendar.getInstance();
		
		String Month=""+(c.get(Calendar.MONTH)+1);
		if((c.get(Calendar.MONTH)+1)<10) Month="0"+(c.get(Calendar.MONTH)+1);
		String Date = ""+c.get(Calendar.DATE);	
		if((c.get(Calendar.DATE))<10) Date="0"+(c.get(Calendar.DATE));
		
		String startDate=c.get(Calendar.YEAR)+""+Month+""+Date ;
		
		LogWrapper.d(TAG, "startDate = "+startDate);
		return startDate;
	}
	
	@Override
	protected void onDestroy(){
		if(progressDialog.isShowing() && progressDialog!=null) {
			progressDialog.dismiss();
			progressDialog=null;
		}
		
		// Cancelling by tag stops Volley from delivering a result to listeners of an activity that
		// is being destroyed.
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_PLAYLISTTOP20_LOAD);
		
		super.onDestroy();
	}
	
	/**
	 * Not cancelable, so the back key cannot dismiss it while the request runs; the message is set
	 * again on every call.
	 */
	private void showProgress(boolean isShow){
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getApplicationContext().getString(R.string.retrieving_data));
		if(isShow){
			progressDialog.show();
		}else{
			if (progressDialog.isShowing() && progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
	
	private Response.Listener<DataLists> successTop20Listener() {
		return new Response.Listener<DataLists>() {
			
			@Override
			public void onResponse(DataLists response) {
				// The dialog is dismissed first, whatever the response contains.
				showProgress(false);
				DataList dl;
				// Cleared before any branch, so on the first alert branch the list data is emptied
				// while the adapter is not replaced.
				nama.clear();
					// An empty page while the server reports a non-zero total shows "not found"
					// and leaves the buttons and adapter untouched.
					if(response.listData.isEmpty()==true&&response.totalSize!=0){
						AlertDialog.Builder pesan = new AlertDialog.Builder(Top20.this);
						pesan.setMessage(R.string.data_not_found)
					   .setCancelable(false)
					   .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        	
					        }	        	       
					   });
						AlertDialog alert = pesan.create();
						alert.show();
					}
					else{
				
					totalSize=response.totalSize;
					// Worked example: offset 0, limit 20, totalSize 35 gives 20 < 35, so next is
					// shown, and 0 - 20 < 0, so prev is hidden; with totalSize 15, next is hidden
					// too.
					if((offset+limit)>=totalSize){
						buttonNext.setVisibility(View.GONE);
					}else{
						buttonNext.setVisibility(View.VISIBLE);
					}
					
					if ((offset-limit)<0) {
						buttonPrev.setVisibility(View.GONE);
					}else{
						buttonPrev.setVisibility(View.VISIBLE);
					}
					
					// A total of zero shows the alert and then still falls through to set an
					// adapter over the empty list.
					if(totalSize==0){
						
						AlertDialog.Builder pesan = new AlertDialog.Builder(Top20.this);
						pesan.setMessage(R.string.data_not_found)
					   .setCancelable(false)
					   .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        	
					        }	        	       
					   });
						AlertDialog alert = pesan.create();
						alert.show();
					}
					else 
					{
						// Each response item is copied into a new DataList carrying its name, id
						// and both YN flags, and every row gets the same R.drawable.my image.
						for (int i = 0; i < response.listData.size(); i++) {
							dl = new DataList();
							dl.setPlaylistName(response.listData.get(i).playlistName);
							dl.setPlaylistId(response.listData.get(i).playlistId);
							dl.setScrapPlaylistYN(response.listData.get(i).scrapPlaylistYN);
							dl.setSharedPlaylistYN(response.listData.get(i).sharedPlaylistYN);
							dl.setImagelist(R.drawable.my);
							nama.add(dl);
						}
					}
					// A new adapter is built on every successful response instead of notifying an
					// existing one.
					PlayListAdapter adapter = new PlayListAdapter(Top20.this, nama);
					lv.setAdapter(adapter);
				}
			}
		};
	}
	
	private Response.ErrorListener errorTop20Listener(){
		return new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				// RequestErrorHelper turns the VolleyError into display text; the list and the
				// paging buttons keep their current state.
				String errorMsg = RequestErrorHelper.getMessage(error, Top20.this);
				AlertDialog.Builder pesan = new AlertDialog.Builder(Top20.this);
				pesan.setMessage(errorMsg)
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
