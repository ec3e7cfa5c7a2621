/*
 * Shows a fixed list of three shared-playlist entries, Hall of Fame, Top 20 and New Playlist,
 * built locally as DataList items with genre ids 1, 2 and 3. Tapping an entry turns its id into
 * the matching activity and starts it with the user id and log status read from the "login"
 * preferences. A toggle slides the bottom tab bar in or out. The tab buttons share one
 * clickListener, and the options menu forwards its actions to MenuFunction.
 */
package com.lorvidor.http;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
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

public class SharedPlaylist extends BaseActivity {
	private static final String TAG = "SharedPlaylist";
	private int userId, logStatus;
	/**
	 * Entries are added in display order, and the item click listener reads them back by position
	 * through the adapter.
	 */
	private ArrayList<DataList> names = new ArrayList<DataList>();
	private ListView lv;
	private SharedPreferences pref;
	private MenuFunction menuFunction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.songlist_playlist);
		findViewById(R.id.melonpowered).setVisibility(View.GONE);

		TextView title = (TextView) findViewById(R.id.menulabel);
		title.setText(R.string.shared_playlist);
		title.setVisibility(View.VISIBLE);

		lv = (ListView) findViewById(R.id.listSong);
		pref = getSharedPreferences("login", Context.MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		menuFunction = new MenuFunction(this, this, userId, logStatus);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

				// The cast needs every adapter item to be a DataList, which holds because the
				// adapter is built only from names.
				Object o = ((Adapter) arg0.getAdapter()).getItem(position);
				DataList pilihan = (DataList) o;

				Bundle bundle = new Bundle();
	            bundle.putInt("userId", userId);
	            bundle.putInt("logStatus", logStatus);

				// Ids 1, 2 and 3 map to HOF, Top20 and NewPlaylist; any other id starts nothing.
				if (pilihan.getGenreId() == 1) {
					Intent myIntent = new Intent(view.getContext(), HOF.class);
					myIntent.putExtras(bundle);
		            startActivityForResult(myIntent, 0);

				} else if (pilihan.getGenreId() == 2) {
					Intent myIntent = new Intent(view.getContext(), Top20.class);
					myIntent.putExtras(bundle);
		            startActivityForResult(myIntent, 0);

				} else if (pilihan.getGenreId() == 3) {
					Intent myIntent = new Intent(view.getContext(), NewPlaylist.class);
					myIntent.putExtras(bundle);
		            startActivityForResult(myIntent, 0);

				}
			}
		});

		final ViewGroup tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu);
		final Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		slideInAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}

			// The animation only moves the drawing, so the bar's real visibility is set when it
			// ends, and clearAnimation stops the view from being drawn at the animated position
			// afterwards.
			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.VISIBLE);
				tabMenuLayout.clearAnimation();
			}
		});

		final Animation slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		slideOutAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.INVISIBLE);
				tabMenuLayout.clearAnimation();
			}
		});

		ToggleButton tabToggle = (ToggleButton) findViewById(R.id.tabmenu_toggle);
		tabToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked slides the tab bar in, unchecked slides it out; the bar's visibility
				// changes only when an animation finishes.
				if (isChecked) {
					tabMenuLayout.startAnimation(slideInAnimation);
				} else {
					tabMenuLayout.startAnimation(slideOutAnimation);
				}
			}
		});

		// The user id and log status are given to the listener before any button can use it.
		clickListener cl = new clickListener(getApplicationContext(), this);
		cl.setUserLog(userId, logStatus);

		findViewById(R.id.tab_home_melon).setOnClickListener(cl);
		findViewById(R.id.tab_library_melon).setOnClickListener(cl);
		// The playlist tab gets no click listener and is only marked selected, to show that it is
		// the current section.
		findViewById(R.id.tab_playlist_melon).setSelected(true);
		findViewById(R.id.tab_playing_melon).setOnClickListener(cl);
		findViewById(R.id.tab_search_melon).setOnClickListener(cl);

		// List entries for Hall Of Fame, Top 20 and New Playlist
		DataList dl = new DataList();
		dl.setGenreId(1);
		dl.setGenreName(getString(R.string.hall_of_fame));
		names.add(dl);

		dl = new DataList();
		dl.setGenreId(2);
		dl.setGenreName(getString(R.string.top_20));
		names.add(dl);

		dl = new DataList();
		dl.setGenreId(3);
		dl.setGenreName(getString(R.string.new_playlist));
		names.add(dl);

		// The adapter is set after all three entries are added, so the list shows them all at
		// once.
		GenreAdapterAll adapter = new GenreAdapterAll(SharedPlaylist.this, names);
		lv.setAdapter(adapter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The settings entry stays in this menu, unlike on the Setting screen, and leads to
		// doMenuSetting.
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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

			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
