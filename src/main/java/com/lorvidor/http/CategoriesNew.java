/*
 * Shows a list of genre categories under the new_song label and opens the GenreNew screen for the
 * row the user taps. onCreate wires the header, the list, the slide-out tab menu and the tab
 * buttons, then shows a progress dialog and sends a tagged category request. On success the
 * response is filtered into the shared names list, bound to the list view and written to the local
 * category table by saveDB. On failure a 403 status leads to cekUser; any other error refills
 * names from that table and shows the error text. onDestroy cancels any request still pending
 * under the same tag.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.lorvidor.bean.GenreListAdapter;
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

public class CategoriesNew extends BaseActivity{
	
	private ListView lv;
	/**
	 * Backing data for every adapter set on the list. Each listener clears and refills it, so it
	 * holds either the filtered server result or the cached rows.
	 */
	private ArrayList<DataList> names = new ArrayList<DataList>();
	private static final String TAG="CategoriesNew";
	/**
	 * Opened and closed by each method that uses it (saveDB, cekUser and the error listener), so
	 * no connection stays open between calls.
	 */
	private TodoDbAdapter dbHelper;
	private ProgressDialog progressDialog=null;
	private MenuFunction menuFunction;
	private Login login;
	// request tag
	private final String REQUEST_TAG_CATEGORIESNEW_LOAD="melon.categories.new.load";
	private SharedPreferences pref;
	/**
	 * Both values come from the "login" preferences with 0 when the key is absent, and are passed
	 * on to the menu, the tab click handler and the GenreNew screen.
	 */
	private int userId;
	private int logStatus;

	
	@Override
	 public void onCreate(Bundle icicle) {
	        super.onCreate(icicle);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        
	        setContentView(R.layout.songlist);  
	        
	        findViewById(R.id.melonpowered).setVisibility(View.GONE);
	        
	        TextView menulabel=(TextView) findViewById(R.id.menulabel);
	        menulabel.setText(R.string.new_song);
	        menulabel.setVisibility(View.VISIBLE);
	  
	        lv = (ListView) findViewById(R.id.listSong);
	        
	        pref=getSharedPreferences("login",MODE_PRIVATE);
            userId = pref.getInt("userId", 0);
            logStatus= pref.getInt("logStatus", 0);
            menuFunction=new MenuFunction(this,this,userId,logStatus);
	        
	        
		    dbHelper = new TodoDbAdapter(this);
			
			progressDialog=new ProgressDialog(this);
			
	        
	        // The adapter's items are the DataList objects in names, so the cast holds. The genre
	        // id, the genre name under the key "loggender" and the user values travel to GenreNew
	        // in the bundle, started with request code 0.
	        lv.setOnItemClickListener(new OnItemClickListener() {   
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	              Object o = parent.getAdapter().getItem(position);
	              DataList pilihan = (DataList) o;
	              LogWrapper.d(TAG, "Pos : "+position+" - GenreId : "+pilihan.getGenreId()+" - Genre Name : "+pilihan.getGenreName());
	              Bundle bundle = new Bundle();
	              bundle.putInt("genreId", pilihan.getGenreId());
	              LogWrapper.d(TAG, "GenreId : "+pilihan.getGenreId());
	              bundle.putInt("userId", userId);
	              bundle.putInt("logStatus", logStatus);
	              bundle.putString("loggender", pilihan.getGenreName());
	              Intent myIntent = new Intent(view.getContext(), GenreNew.class);
	              myIntent.putExtras(bundle);
	              startActivityForResult(myIntent, 0);
	            }  
	          });
	        
	        // ---- Menu Tab
			final ViewGroup tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu);
			// The menu becomes VISIBLE only when the slide-in ends, and clearAnimation detaches
			// the finished animation from the view.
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
			// On slide-out end the menu is set INVISIBLE rather than GONE, so it keeps its layout
			// space.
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
			// Checked starts the slide-in, unchecked the slide-out; the visibility change itself
			// happens in the animation listeners above.
			tabToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked) {
						tabMenuLayout.startAnimation(slideInAnimation);
						
					} else {
						tabMenuLayout.startAnimation(slideOutAnimation);
					}
				}
			});
	
		
			// One handler serves all five tab buttons; it gets the user id and log status before
			// any button can be clicked.
			clickListener cl=new clickListener(getApplicationContext(),this);
			cl.setUserLog(userId, logStatus);
			
			final ImageButton buttonHome = (ImageButton) findViewById(R.id.tab_home_melon);
			buttonHome.setOnClickListener(cl);
			
			final ImageButton buttonLibrary = (ImageButton) findViewById(R.id.tab_library_melon);
			buttonLibrary.setOnClickListener(cl);
			
			final ImageButton buttonPlayList = (ImageButton) findViewById(R.id.tab_playlist_melon);
			buttonPlayList.setOnClickListener(cl);
			
			final ImageButton buttonPlaying = (ImageButton) findViewById(R.id.tab_playing_melon);
			buttonPlaying.setOnClickListener(cl);
			
			final ImageButton buttonSearch = (ImageButton) findViewById(R.id.tab_search_melon);
			buttonSearch.setOnClickListener(cl);
			
			// show progress dialog
	        showProgress(true);
	        
	        // The dialog is already showing when this asynchronous request is sent, so whichever
	        // listener runs later can hide it; onCreate returns at once.
	        MelonRequestManager.getInstance().getCategory2(successCategoriesListener(), errorCategoriesListener(), REQUEST_TAG_CATEGORIESNEW_LOAD);
	      
	  }
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// Runs before each display of the menu, so these four items are stripped from the inflated
		// main_menu every time it opens.
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The four handled items return true to mark the event consumed; any other item goes to
		// the superclass.
		switch (item.getItemId()) {						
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
		
		// close progress dialog
		if(progressDialog.isShowing() && progressDialog!=null){ 
			progressDialog.dismiss();
			progressDialog=null;
		}
		
		// cancel the pending network requests
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_CATEGORIESNEW_LOAD);
       
		super.onDestroy();
	}
	
	/**
	 * Sets the message and non-cancelable flag on every call, even when hiding. With false it
	 * dismisses only a dialog that is showing, so a second hide does nothing.
	 */
	private void showProgress(boolean isShow) {
		progressDialog.setCancelable(false);
    	progressDialog.setMessage(this.getApplicationContext().getString(R.string.retrieving_data));
		if(isShow)
			progressDialog.show();
		else {
			if(progressDialog.isShowing() && progressDialog!=null) progressDialog.dismiss();	
		}
	}
	
	
	/**
	 * Replaces the whole category table: all rows are deleted first, then one row is created per
	 * entry in list order. For names holding ids 12 and 7 the table ends with exactly those two
	 * rows; an empty list leaves it empty.
	 */
	public void saveDB(ArrayList<DataList> myArrlist) {
    	dbHelper.open();
    	dbHelper.deleteCategory();
		
    	for (int i=0;i<myArrlist.size();i++){
			dbHelper.createCategory(myArrlist.get(i).genreId,myArrlist.get(i).genreName);
		}
    	LogWrapper.d(TAG, "tb_song_cat added");
    	       
    	dbHelper.close();
    }
    
	/**
	 * Builds fresh DataList copies carrying only genre id and name. For a response with ids 5, 30
	 * and 8, names becomes 5 then 8, in server order, and both are saved.
	 */
	private Listener<DataList[]> successCategoriesListener(){
		return new Listener<DataList[]>() {
			
			@Override
			public void onResponse(DataList[] response) {
				names.clear();
				List<DataList> dl = Arrays.asList(response);
				// An empty response only shows data_not_found: no new adapter is set and the
				// cached table is not touched.
				if(!dl.isEmpty()){
					// genre 30 is left out of the list
					for(int i=0; i<dl.size();i++){
						if(dl.get(i).genreId!=30){
							DataList myData = new DataList();
							myData.setGenreId(dl.get(i).genreId);
							myData.setGenreName(dl.get(i).genreName);
							names.add(myData);
						}
					}
					
					// A new adapter over names is set each time rather than notifying the old one.
					GenreListAdapter adapter = new GenreListAdapter(CategoriesNew.this,names); 
					lv.setAdapter(adapter);
					
					saveDB(names);
					
				}else{
					AlertDialog.Builder pesan = new AlertDialog.Builder(CategoriesNew.this);
					pesan.setMessage(R.string.data_not_found)
						.setCancelable(false)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
							}
						});
					AlertDialog alert = pesan.create();
					alert.show();	
				}
				
				// Hides the progress dialog in both branches, after any alert has been shown.
				showProgress(false);
			}
		};
	}
	
	   /**
	    * Reads the first stored user row, taking column 1 as the user, column 2 as toEnc and
	    * column 7 as the auto-login flag. With flag 1 it sends authUser using the listeners of a
	    * new Login; any other flag, or no row at all, shows the Login instead.
	    */
	   public void cekUser(){
	    	dbHelper.open();
	    	
	    	Cursor c = dbHelper.getUser();
    		// Only below API level 11 is the cursor handed to the activity to manage.
    		if (Build.VERSION.SDK_INT < 11) startManagingCursor(c);
	    	if(c.moveToFirst()){
	    		String user = c.getString(1);
	    		String toEnc = c.getString(2); 
	    		int autoLogin = c.getInt(7);
	    		LogWrapper.d(TAG, "Auto Login : "+c.getInt(7));
	    		if(autoLogin==1){
	    			login = new Login(this , this, getClass(), 0,null);
	    			MelonRequestManager.getInstance().authUser(
	    					login.successLoginListener(), login.errorLoginListener(), user, toEnc, "melon.auth.user");
	    		}else{
	    			login = new Login(this , this, getClass(), 0,null);
		    		login.show();
	    		}
	    		
	    	}else{
	    		login = new Login(this , this, getClass(), 0,null);
	    		login.show();
	    	}
	    	dbHelper.close();
	    	
	    }
	
   /**
    * Hides the progress first, then picks one of two paths by HTTP status. A missing
    * networkResponse, as when no reply arrived, counts as a non-403 error and takes the cache
    * path.
    */
   private Response.ErrorListener errorCategoriesListener(){
		return new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				
				String errorMsg = RequestErrorHelper.getMessage(error, CategoriesNew.this);
				// 403 means the session is no longer valid: log in again
				if(error.networkResponse!=null && error.networkResponse.statusCode==403){
					 // On this path the list is left as it was and no error alert is shown;
					 // cekUser decides between an automatic authUser call and the Login.
					 cekUser();
				}else{
					// fall back to the cached categories
					dbHelper.open();
					// Column 0 is read as genre id and column 1 as name; rows saved by saveDB
					// already lack genre 30.
					Cursor cur = dbHelper.getCategory();
					// With no cached rows, names and the list keep whatever they held before.
					if(cur.moveToFirst()){
						names.clear();
						do{
					    	DataList dl=new DataList();
					    	dl.setGenreId(cur.getInt(0));
					    	dl.setGenreName(cur.getString(1));
					    	names.add(dl);
					    }while (cur.moveToNext());
					 	GenreListAdapter adapter1 = new GenreListAdapter(CategoriesNew.this,names);
						lv.setAdapter(adapter1);
					}
					dbHelper.close();
					
					// The error alert is shown whether or not cached rows were found, but only on
					// the non-403 path.
					AlertDialog.Builder pesan = new AlertDialog.Builder(CategoriesNew.this);
					pesan.setMessage(errorMsg)
						.setCancelable(false)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
								}
							});
					AlertDialog alert = pesan.create();
					alert.show();	
					
				}
		
			}
		};
	}
		
}
