package com.lorvidor.http;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.ixroto.melon.Melon;
import com.ixroto.melon.R;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.task.UpdateCheckService;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;

/**
 * Home screen. Every "go home" path starts it with logClose = 1; menu Close starts it
 * without, which closes the app.
 */
public class MainSwitch extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "MainSwitch";
	private int userId;
	private int logStatus;
	private MenuFunction menuFunction;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		if (getIntent().getIntExtra("logClose", 0) != 1) {
			LogWrapper.i(TAG, "Close");
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.main_switch);

		// The login state lives in the "login" preferences; the extras may be stale
		SharedPreferences prefs = getSharedPreferences("login", 0);
		userId = prefs.getInt("userId", 0);
		logStatus = prefs.getInt("logStatus", 0);
		boolean loggedIn = logStatus == 1 && userId > 0;
		menuFunction = new MenuFunction(this, this, userId, logStatus);

		int[] items = { R.id.menu_fav, R.id.menu_top100, R.id.menu_newsong, R.id.menu_newsong_genre, R.id.menu_genre,
				R.id.menu_plsylist, R.id.menu_mysong, R.id.menu_mypage, R.id.menu_promo, R.id.menu_promo_page,
				R.id.menu_product, R.id.menu_login, R.id.menu_kupon, R.id.menu_logout };
		for (int id : items) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.menu_login).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		findViewById(R.id.menu_kupon).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		findViewById(R.id.menu_logout).setVisibility(loggedIn ? View.VISIBLE : View.GONE);

		clickListener cl = new clickListener(getApplicationContext(), this);
		cl.setUserLog(userId, logStatus);
		int[] tabs = { R.id.tab_home_melon, R.id.tab_library_melon, R.id.tab_playlist_melon,
				R.id.tab_playing_melon, R.id.tab_search_melon };
		for (int id : tabs) {
			((ImageButton) findViewById(id)).setOnClickListener(cl);
		}

		if (!Melon.hasPromptedUpdate) {
			startService(new Intent(this, UpdateCheckService.class));
		}
	}

	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		bundle.putInt("logStatus", logStatus);
		Class<?> next = null;
		switch (v.getId()) {
		case R.id.menu_fav:
			next = RealTime.class;
			break;
		case R.id.menu_top100:
			next = Top100.class;
			break;
		case R.id.menu_newsong:
			bundle.putBoolean("NewSong", true);
			bundle.putInt("genreId", 0);
			next = SongByGenreNew.class;
			break;
		case R.id.menu_newsong_genre:
			next = CategoriesNew.class;
			break;
		case R.id.menu_genre:
			next = Categories.class;
			break;
		case R.id.menu_plsylist:
			next = PlayList.class;
			break;
		case R.id.menu_mysong:
			bundle.putString("type", "all");
			next = MySong.class;
			break;
		case R.id.menu_mypage:
			next = MyPage.class;
			break;
		case R.id.menu_promo:
			next = PromoListActivity.class;
			break;
		case R.id.menu_promo_page:
			next = Promo.class;
			break;
		case R.id.menu_product:
			next = Product.class;
			break;
		case R.id.menu_kupon:
			next = RegisKupon.class;
			break;
		case R.id.menu_login:
			new Login(this, this, MainSwitch.class, 0, null).show();
			return;
		case R.id.menu_logout:
			new AlertDialog.Builder(this).setMessage(R.string.logout_prompt).setCancelable(false)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							startActivity(new Intent(MainSwitch.this, Logout.class));
							finish();
						}
					}).setNegativeButton(R.string.no, null).show();
			return;
		default:
			return;
		}
		Intent intent = new Intent(this, next);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Utils.removeMenuItem(menu, R.id.menu_home, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep,
				R.id.menu_scan_sd);
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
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
