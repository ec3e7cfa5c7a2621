/*
 * Shows a fixed grid of four entries and opens a different screen for whichever one is tapped.
 * onCreate reads userId and logStatus from the "login" preferences once and keeps them in fields.
 * The grid click handler uses these fields to decide whether the My Service and Top Up entries
 * start their activity directly or show a Login dialog first. The same two values go to
 * MenuFunction, which backs the options menu, and to the shared clickListener behind the bottom
 * tab buttons. A toggle button slides the tab menu in and out.
 */
package com.lorvidor.http;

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
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorvidor.bean.GenreAdapterAll2;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.network.result.DataList;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.R;

import java.util.ArrayList;

public class MyPage extends BaseActivity
{
	
	private SharedPreferences prefs;
	private MenuFunction menuFunction;
	private GridView gv;
	private ListView lv;
	private ArrayList<DataList> names = new ArrayList<DataList>();
	private int userId;
	private int logStatus;
	private Login login;
	private static final String TAG = "MyPage";
	
	public void onCreate (Bundle icicle) {
		super.onCreate(icicle);

		// requestWindowFeature has to run before setContentView; Android throws if a window
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.songlist_library);

		
		// Hilangkan Melon Powered
		findViewById(R.id.melonpowered).setVisibility(View.GONE);

		// Tampilkan textview Menu Label
		TextView title = (TextView)findViewById(R.id.menulabel);
		title.setText(R.string.my_page);
		title.setVisibility(View.VISIBLE);
		
		gv = (GridView) findViewById(R.id.GridView01);
		
		// Preference mode 0 is MODE_PRIVATE. A missing key reads as 0, so a user who has never
		// logged in counts as logged out with userId 0. The values are read only here, so the
		// fields keep whatever was stored when the activity was created.
		prefs = getSharedPreferences("login", 0);
		userId = prefs.getInt("userId", 0);
		logStatus = prefs.getInt("logStatus", 0);

		menuFunction = new MenuFunction(this, this, userId, logStatus);
		
		
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {				
			
			// PASANG EVENT RETRIVE MENU DETAIL		
			Object o = parent.getAdapter().getItem(position);		
			// The grid's adapter is built from names below, so every item is a DataList and the
			// cast holds.
			DataList pilihan = (DataList)o;
			
			// Only the download history, download queue and top-up intents attach this bundle; the
			// My Service intent is started without extras.
			Bundle menuSetData = new Bundle();
			menuSetData.putInt("genreId", pilihan.getGenreId()); 
			menuSetData.putInt("userId", userId);
			menuSetData.putInt("logStatus", logStatus);
			
			// INTENT MY SERVICE			
			if (pilihan.getGenreId() == 1) {
				
					// Both conditions must hold to skip the login dialog. For example, logStatus 1
					// with userId 0 still falls through to Login.
					if ((logStatus == 1) && (userId > 0)) {
						Intent myServiceIntent = new Intent(MyPage.this, MyServiceActivity.class);
						MyPage.this.startActivity(myServiceIntent);
					} else {
						// The Login dialog is given MyServiceActivity.class and 0 as its target
						// arguments, where the direct branch would have started that activity.
						login = new Login(MyPage.this, MyPage.this, MyServiceActivity.class, 0, null);
						login.show();
					}
				
				// INTENT DOWNLOAD HISTORY
			} else if (pilihan.getGenreId() == 2) {
				
				Intent myIntent = new Intent(v.getContext(), DownloadHistory.class);
				myIntent.putExtras(menuSetData);
				MyPage.this.startActivityForResult(myIntent, 0);
				
				// INTENT DOWNLOAD QUE
			} else if (pilihan.getGenreId() == 3) {
				
				Intent myIntent = new Intent(v.getContext(), DownloadQue.class);
				myIntent.putExtras(menuSetData);
				MyPage.this.startActivityForResult(myIntent, 0);
				
				// INTENT TOP UP COUPON
			} else if (pilihan.getGenreId() == 4) {
				
				// This is the same login gate as for genre 1, but here the direct branch also
				// passes menuSetData.
				if ((logStatus == 1) && (userId > 0)) {
					Intent myIntent = new Intent(v.getContext(), TopupKupon.class);
					myIntent.putExtras(menuSetData);
					MyPage.this.startActivityForResult(myIntent, 0);
				} else {
					login = new Login(MyPage.this, MyPage.this, TopupKupon.class, 0, null);
					login.show();
				}
				
			}
						
			}
		});		

		
		
		
		//Tab Menu
		final LinearLayout tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu);
		

		// The tab layout only becomes VISIBLE once the slide-in finishes. clearAnimation then
		// drops the finished animation so the view keeps its plain layout position.
		Animation.AnimationListener animInListener = new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) { }
			public void onAnimationRepeat(Animation animation) { }
			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.VISIBLE);
				tabMenuLayout.clearAnimation();
			}
		};
		final Animation menuSlideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		menuSlideInAnimation.setAnimationListener(animInListener);

		Animation.AnimationListener animOutListener = new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) { }
			public void onAnimationRepeat(Animation animation) { }
			public void onAnimationEnd(Animation animation) {
				// INVISIBLE rather than GONE keeps the tab area's space in the layout after
				// sliding out.
				tabMenuLayout.setVisibility(View.INVISIBLE);
				tabMenuLayout.clearAnimation();
			}
		};
		final Animation menuSlideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		menuSlideOutAnimation.setAnimationListener(animOutListener);

		final ToggleButton tabToggle = (ToggleButton) findViewById(R.id.tabmenu_toggle);
		tabToggle.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The checked state drives the direction: checked slides the menu up in, unchecked
				// slides it down out.
				if(isChecked){
					tabMenuLayout.startAnimation(menuSlideInAnimation);
				}else{
					tabMenuLayout.startAnimation(menuSlideOutAnimation);
				}
			}
		});

		// One listener instance serves all five tab buttons and is given the same userId and
		// logStatus read above.
		clickListener cl = new clickListener(getApplicationContext(), this);
		cl.setUserLog(userId, logStatus);
		
		ImageButton homeButton = (ImageButton) findViewById(R.id.tab_home_melon);
		homeButton.setOnClickListener(cl);
		
		ImageButton libraryButton = (ImageButton) findViewById(R.id.tab_library_melon);
		libraryButton.setOnClickListener(cl);

		ImageButton playListButton = (ImageButton) findViewById(R.id.tab_playlist_melon);
		playListButton.setOnClickListener(cl);

		ImageButton playingButton = (ImageButton) findViewById(R.id.tab_playing_melon);
		playingButton.setOnClickListener(cl);

		ImageButton searchButton = (ImageButton) findViewById(R.id.tab_search_melon);
		searchButton.setOnClickListener(cl);
		
		
		// ********************************************************
		// Set Data Kedalam ADAPTER
		
		DataList dl = new DataList();
		// Genre ids 1 to 4 must match the branches in the click handler. The order of the adds
		// sets the grid order.
		dl.setGenreId(1);
		dl.setGenreName(getString(R.string.my_service));
		dl.setImagelist(R.drawable.ic_mypage_myinfo);
		names.add(dl);
		
		DataList dl2 = new DataList();
		dl2.setGenreId(2);
		dl2.setGenreName(getString(R.string.my_download_history));
		dl2.setImagelist(R.drawable.ic_mypage_mydownload);
		names.add(dl2);
		
		DataList dl3 = new DataList();
		dl3.setGenreId(3);
		dl3.setGenreName(getString(R.string.download_queue));
		dl3.setImagelist(R.drawable.ic_mypage_downloadque);
		names.add(dl3);
		
		DataList dl4 = new DataList();
		dl4.setGenreId(4);
		dl4.setGenreName(getString(R.string.topup_coupons));
		dl4.setImagelist(R.drawable.ic_mypage_topup);
		names.add(dl4);
		
		// The adapter receives the names list that was filled in the order shown above, which
		// gives four cells.
		GenreAdapterAll2 adapter = new GenreAdapterAll2(this, names);
		gv.setAdapter(adapter);
		
	}
	
	// OPTIONS MENU
	public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Add song, create playlist, sleep and scan SD are removed from the main menu each time it
		// is about to be shown, before the super call.
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
		return super.onPrepareOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Only the four main menu ids are routed to menuFunction; any other id goes to the
		// superclass, whose result is returned.
		switch (item.getItemId()) {
		case R.id.menu_home:
			menuFunction.doMenuMelon();
			handled = true;
			break;
		case R.id.menu_setting:
			menuFunction.doMenuSetting();
			handled = true;
			break;
		case R.id.menu_about:
			menuFunction.doMenuAbout();
			handled = true;
			break;
		case R.id.menu_close:
			menuFunction.doMenuClose();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
        
	@Override
	public void onBackPressed() {
		LogWrapper.i(TAG, "onBackPressed");
		// Back ends this activity with finish instead of going through the default back handling.
		finish();
	}
}
