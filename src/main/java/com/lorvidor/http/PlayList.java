/*
 * Shows a fixed menu of six playlist categories, built locally with genre ids 1 to 6 and no
 * network call. A tap routes on the row's genre id: ids 1 to 3 open one song-list screen with a
 * different type string, 4 opens the user's playlists, and 5 and 6 open their own screens.
 * Category 4 is shown only to a logged-in user; otherwise a login dialog opens with that screen as
 * its target. The tab bar animation and the options menu work as on the other list screens.
 */
package com.lorvidor.http;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorvidor.bean.GenreAdapterAll;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.network.result.DataList;
import com.lorvidor.util.Utils;
import com.ixroto.melon.R;

import java.util.ArrayList;

public class PlayList extends BaseActivity {
	
	private static final String TAG = "PlayList";
	
	private SharedPreferences pref;
	private ListView lv;
	
	private int userId;
	private int logStatus;	
	
	/**
	 * Holds the six category entries added at the end of onCreate; the click handler's branches
	 * depend on their genre ids.
	 */
	private ArrayList<DataList> names = new ArrayList<DataList>();		
	private MenuFunction menuFunction;
	
	@Override 
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.songlist_playlist);
		
		findViewById(R.id.melonpowered).setVisibility(View.GONE);
		ImageView logo = (ImageView) findViewById(R.id.menulogo);
		logo.setImageResource(R.drawable.logo_header_playlist02);
		logo.setVisibility(View.VISIBLE);
		
		TextView title = (TextView) findViewById(R.id.menulabel);
		title.setText(R.string.playlist);
		title.setVisibility(View.VISIBLE);				
		
		lv = (ListView) findViewById(R.id.listSong);
		
		// Login values default to 0 when absent, which the category 4 branch treats as logged out.
		pref = getSharedPreferences("login", Context.MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		
		menuFunction = new MenuFunction(this, this, userId, logStatus);
	    
		
	    lv.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// The list has no header or footer, so every position maps to one of the six
				// entries.
				Object o = a.getAdapter().getItem(position);		
		    	DataList pilihan = (DataList)o;
				Bundle bundle = new Bundle();				
				
				// Every destination receives the genre id and the two login values; only ids 1 to
				// 3 add a type string.
				bundle.putInt("genreId", pilihan.getGenreId());
				bundle.putInt("userId", userId);
				bundle.putInt("logStatus", logStatus);
				
				// Ids 1, 2 and 3 share MySongPlaylist, told apart only by the type value:
				// "latest", "recentplay" or "most".
				if (pilihan.getGenreId() == 1) {
					bundle.putString("type", "latest");
					
					Intent myIntent = new Intent(v.getContext(), MySongPlaylist.class);
			    	myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 0);
			    	
				}else if (pilihan.getGenreId() == 2) {
					bundle.putString("type", "recentplay");
					
					Intent myIntent = new Intent(v.getContext(), MySongPlaylist.class);
			    	myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 0);
			    	
				}else if (pilihan.getGenreId() == 3) {
					bundle.putString("type", "most");
					
					Intent myIntent = new Intent(v.getContext(), MySongPlaylist.class);
			    	myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 0);						
					
				}else if (pilihan.getGenreId() == 4) {
					
					// Logged in here means logStatus is exactly 1 and the user id is positive.
					// Example: after a logout with userId still 7 but logStatus 0, the login
					// dialog is shown.
					if (logStatus == 1 && userId > 0) {
						Intent myIntent = new Intent(v.getContext(), MyPlayList.class);
				    	myIntent.putExtras(bundle);
						startActivityForResult(myIntent, 0);
					}else {
						
						// The dialog is given MyPlayList as its target screen instead of starting
						// it directly.
						Login login = new Login(PlayList.this, PlayList.this, MyPlayList.class, 0, null);
						login.show();
						
					}			    	
					
				}else if (pilihan.getGenreId() == 5) {
					// Shared playlists open with the common bundle and need no login check.
					Intent myIntent = new Intent(v.getContext(), SharedPlaylist.class);
			    	myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 0);										
					
				}else if (pilihan.getGenreId() == 6) {
					// Id 6 opens AndroidPlaylist, also without a login check.
					Intent myIntent = new Intent(v.getContext(), AndroidPlaylist.class);
			    	myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 0);													
					
				}				
			}
		});
		
		/** add animation to tab menu*/
		final LinearLayout tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu);

		final Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		// At the end of the slide-in, the tab bar becomes visible and the animation is cleared so
		// the view stays where the layout puts it.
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

		final Animation slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		// At the end of the slide-out, the tab bar is hidden and the animation is cleared.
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
		// The toggle's checked state chooses which of the two slide animations runs on the tab
		// bar.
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
				
		
		// One listener serves the tab buttons and is given the current login values.
		clickListener cl = new clickListener(getApplicationContext(), this);
		cl.setUserLog(userId, logStatus);
	
		ImageButton buttonHome = (ImageButton)this.findViewById(R.id.tab_home_melon);		
		buttonHome.setOnClickListener(cl);
		
		ImageButton buttonLibrary = (ImageButton)this.findViewById(R.id.tab_library_melon);		
		buttonLibrary.setOnClickListener(cl);
		
		ImageButton buttonPlayList = (ImageButton)this.findViewById(R.id.tab_playlist_melon);		
		// The playlist tab is marked as the current one and gets no click listener on this screen.
		buttonPlayList.setSelected(true);
		
		ImageButton buttonPlaying = (ImageButton)this.findViewById(R.id.tab_playing_melon);		
		buttonPlaying.setOnClickListener(cl);
		
		ImageButton buttonSearch = (ImageButton)this.findViewById(R.id.tab_search_melon);		
		buttonSearch.setOnClickListener(cl);
		
		/**add playlist menu to arraylist */			
		DataList dl = new DataList();				
		// The ids set here must match the branches in the click handler, and the order of the add
		// calls sets the row order on screen.
		dl.setGenreId(1);
		dl.setGenreName(getString(R.string.recently_added));
		names.add(dl);
		
		DataList dl2 = new DataList();				
		dl2.setGenreId(2);
		dl2.setGenreName(getString(R.string.recently_played));			
		names.add(dl2);
		
		DataList dl3 = new DataList();				
		dl3.setGenreId(3);
		dl3.setGenreName(getString(R.string.most_played));
		names.add(dl3);
		
		DataList dl4 = new DataList();				
		dl4.setGenreId(4);
		dl4.setGenreName(getString(R.string.melon_playlist));
		names.add(dl4);
		
		DataList dl5 = new DataList();				
		dl5.setGenreId(5);
		dl5.setGenreName(getString(R.string.shared_playlist));
		names.add(dl5);
		
		DataList dl6 = new DataList();				
		dl6.setGenreId(6);
		dl6.setGenreName(getString(R.string.android_playlist));
		names.add(dl6);
				
		
		/** call custom adapter class and pass it to the list adapter */
		GenreAdapterAll adapter = new GenreAdapterAll(PlayList.this, names);			
        lv.setAdapter(adapter);
         				
		
	}		
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides main-menu entries that do not apply to this screen before each display.
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result = true;
	    // Home, settings, about and close are handled by MenuFunction; other items go to the base
	    // activity.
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

}
