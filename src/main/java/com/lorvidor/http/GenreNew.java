/*
 * Shows the child genres of the one genre whose id arrives in the launching intent, fetched from
 * the server and cached in the local database. onCreate reads genreId from the extras and
 * userId/logStatus from the "login" preferences, wires the list, the sliding tab bar and the tab
 * buttons, then shows the progress dialog and sends a tagged request. The success listener
 * rebuilds names, sets the adapter and rewrites the cache through saveDB. The error listener hands
 * a 403 to cekUser; any other error rebuilds the list from the cached rows and then shows the
 * message. onDestroy cancels requests carrying the same tag.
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
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvidor.bean.GenreListAdapter;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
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

public class GenreNew extends BaseActivity  {
	private Login login;
	private SharedPreferences pref;
	/**
	 * The same tag is used to send the request in onCreate and to cancel it in onDestroy, so both
	 * must use this exact string for the cancel to match.
	 */
	private final String REQUEST_TAG_CATEGORIESGENRE_LOAD = "melon.categories.genre.load";
	private TodoDbAdapter dbHelper;
	/**
	 * Backing list for the adapter; it is cleared before every refill so repeated responses do not
	 * pile up duplicate rows.
	 */
	private ArrayList<DataList> names = new ArrayList<DataList>();
	private MenuFunction menuFunction;
	private ListView lv;
	/**
	 * Parent genre being browsed; it is also the key under which saveDB replaces cached rows and
	 * the error path reads them back.
	 */
	private int genreId;
	private int userId;
	private int logStatus;

    private ProgressDialog progressDialog = null;
    private static final String TAG = "GenreNew";

	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    setContentView(R.layout.songlist);
	    lv = (ListView)findViewById(R.id.listSong);

		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras: with no bundle at all this line throws, and a
		// bundle without the key yields 0.
		genreId = bundle.getInt("genreId");	    
		
		pref = getSharedPreferences("login", 0);
		// Both values default to 0 when nothing has been stored, and that 0 is what MenuFunction
		// and clickListener receive.
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		
		dbHelper = new TodoDbAdapter(this);
		progressDialog = new ProgressDialog(this);
		// The heading comes from the local database, looked up with the id as a string, not from
		// the server response.
		String genreTitle = new dbFunct(getApplicationContext()).getGenre(Integer.toString(genreId));
		View view = findViewById(R.id.melonpowered);
		view.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.menulabel);
		title.setText(genreTitle);
		title.setVisibility(View.VISIBLE);		
		menuFunction = new MenuFunction(this, this, userId, logStatus);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are the DataList objects the adapter was built from, so the cast holds for
                // every row.
                Object o = parent.getAdapter().getItem(position);

                DataList pilihan = (DataList) o;

                Bundle bundle = new Bundle();
                // Sends the tapped child's own id, not this screen's genreId, so the next screen
                // works on the selected sub-genre.
                bundle.putInt("genreId", pilihan.getGenreId());
                bundle.putInt("userId", userId);
                bundle.putInt("logStatus", logStatus);
                bundle.putString("loggenre", pilihan.getGenreName());

                Intent myIntent = new Intent(view.getContext(),
                        SongByGenreNew.class);

                myIntent.putExtras(bundle);
                startActivityForResult(myIntent, 0);

            }
        });

        // The tab bar's visibility changes only when a slide animation ends, so it keeps its old
        // state during the slide; clearing the animation afterwards leaves only the visibility
        // flag in effect.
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
				// INVISIBLE, so the layout still keeps its space.
				if (checked)
					tabMenuLayout.startAnimation(slideInAnimation);
				else	
					tabMenuLayout.startAnimation(slideOutAnimation);
			}		
		});
		
		// A single listener instance serves all five tab buttons and must be given the user and
		// login state before any click.
		clickListener cl = new clickListener(this.getApplicationContext(), this);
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

		// The dialog goes up before the request so that both listeners can take it down with
		// showProgress(false).
		showProgress(true);
		MelonRequestManager.getInstance().getGenreByCategoryID2(successCategoriesListener(), errorCategoriesListener(), genreId, REQUEST_TAG_CATEGORIESGENRE_LOAD);
	}

	/* Creates the menu items */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.main_menu, menu);
        return true;
    }
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is about to show and strips the shared main menu items that this
		// screen does not offer.
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
		return super.onPrepareOptionsMenu(menu);
	}

	/* Handles item selections */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled ids return true; any other id falls through to the superclass.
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
	    // A dialog still on screen is dismissed so it is not left attached to a destroyed window,
	    // and the reference is then dropped.
	    if (progressDialog.isShowing() && progressDialog != null) {
	    	progressDialog.dismiss();
	    	progressDialog = null;
	      }
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_CATEGORIESGENRE_LOAD);
		super.onDestroy();
	}

    /**
     * Reuses the single dialog created in onCreate and reapplies its message on every call; false
     * dismisses only when the dialog is showing, so a second false call does nothing.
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

    
    /**
     * Replaces the cached children of genreId as a whole: every old row for that parent is
     * deleted, then one row is inserted per item. For example, 3 items leave exactly 3 rows (child
     * id, genreId, child name), whatever was stored before.
     */
    public void saveDB(ArrayList<DataList> data) {
		dbHelper.open();
		dbHelper.deleteCategoryDetail(genreId);

		for (int i = 0; i < data.size(); i++) {
			dbHelper.createCategoryDetail(data.get(i).genreId, genreId, data.get(i).genreName);
		}
		
		LogWrapper.d(TAG, "tb_song_cat_detail added; genreId : " + genreId);
		dbHelper.close(); 
	}
    

	private Response.Listener<DataList[]> successCategoriesListener() {
		return new Response.Listener<DataList[]>() {
			@Override
			public void onResponse(DataList[] response) {
				// Cleared before the dialog is dismissed and before the emptiness check, so an
				// empty response also empties the backing list.
				names.clear();
				showProgress(false);
				List<DataList> genre = Arrays.asList(response);
				if (!genre.isEmpty()) {
					for (int i = 0; i < genre.size(); i++) {
						// Only the id and the name are copied into fresh objects; other fields of
						// the response are not carried over.
						DataList dl = new DataList();
						dl.setGenreId(genre.get(i).genreId);
						dl.setGenreName(genre.get(i).genreName);
						names.add(dl);
					}

					// a custom adapter used to populate the ListView 
					GenreListAdapter adapter = new GenreListAdapter(GenreNew.this, names);
					lv.setAdapter(adapter);
					// The cache is written only when the response has rows, so an empty result
					// never wipes what was stored earlier.
					saveDB(names);
				} else {
					AlertDialog.Builder pesan = new AlertDialog.Builder(GenreNew.this);
					pesan.setMessage(R.string.data_not_found)
						   .setCancelable(false)
						   .setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
							// The OK button only closes the dialog.
							public void onClick(DialogInterface dialog, int id) {}});
					AlertDialog alert = pesan.create();
					alert.show();
				  }
				}
			};
	    }
	
	/**
	 * Looks at the first stored user row. If column 7 is 1, it logs in silently with columns 1 and
	 * 2 through the Login object's listeners; otherwise, or when there is no row at all, it shows
	 * the Login dialog. Each branch gives Login this activity's class.
	 */
	public void cekUser() {
		dbHelper.open();
		Cursor cursor = dbHelper.getUser();
		// Managed cursors are used only on platform versions below Honeycomb.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			startManagingCursor(cursor);
		}
		if(cursor.moveToFirst()) {
			String user      = cursor.getString(1);
			String toEnc     = cursor.getString(2);
			int autoLogin 	 = cursor.getInt(7);	
			LogWrapper.d(TAG, "Auto Login : " + cursor.getInt(7));
			if(autoLogin ==1){
				login = new Login(GenreNew.this, GenreNew.this,getClass(),0,null);
				MelonRequestManager.getInstance().authUser(login.successLoginListener(), login.errorLoginListener(), user, toEnc, "melon.auth.user");
			} else {
				login = new Login(GenreNew.this, GenreNew.this,getClass(),0,null);
				login.show();
			}
		}else{
			login = new Login(GenreNew.this, GenreNew.this,getClass(),0,null);
			login.show();
		}
		dbHelper.close();
	}

	private Response.ErrorListener errorCategoriesListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The dialog is dismissed first on every branch, including the 403 one.
				showProgress(false);
				String errorMsg = RequestErrorHelper.getMessage(error, GenreNew.this);
				// no network response (e.g. offline or timeout) falls back to the cached list
				if(error.networkResponse != null && error.networkResponse.statusCode == 403) {
					// A 403 goes to the login flow instead of showing the error text or reading
					// the cache.
					cekUser();
				}else{
					
					dbHelper.open();
					// Cached rows are read by index, with column 1 as the child id and column 2 as
					// its name.
					Cursor cur = dbHelper.getCategoryDetail(genreId);
					// With no cached rows, names and the current adapter are left as they were.
					if(cur.moveToFirst()){
						names.clear();
						do{
							DataList dl = new DataList();
							dl.setGenreId(cur.getInt(1));
							dl.setGenreName(cur.getString(2));
							names.add(dl);
							
						}while(cur.moveToNext());
						// a custom adapter used to populate the ListView 
						GenreListAdapter adapter = new GenreListAdapter(GenreNew.this, names);
						lv.setAdapter(adapter);
						
					}
					dbHelper.close();
					// The error message is shown even when cached rows were found, so the user
					// sees that the list may be stale.
					AlertDialog.Builder pesan = new AlertDialog.Builder(GenreNew.this);
					pesan.setMessage(errorMsg)
						   .setCancelable(false)
						   .setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {}});
					AlertDialog alert = pesan.create();
					alert.show();
				 }
			  }
		  };
	}
}
