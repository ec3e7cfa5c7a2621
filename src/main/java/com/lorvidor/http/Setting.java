package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorvidor.db.PromoDBHelper;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

public class Setting extends BaseActivity {
	private static final String TAG = "Setting";
	private SharedPreferences pref;
	/**
	 * setLimit and setBit hold the stored values loaded by getSetting, used only to preselect the
	 * page and bit spinners.
	 */
	private int userId, logStatus, setLimit, setBit;
	private MenuFunction menuFunction;
	private TodoDbAdapter db;
	private AlertDialog alert;
	private Spinner page, bit, max_promo;
	/**
	 * The three index fields hold the last known good spinner position; each failing save handler
	 * calls setSelection with them to roll back.
	 */
	private int limitSpinnerIdx = 0;
	private int bitSpinnerIdx = 0;
	private int promoSpinnerIdx = 0;
	private ToggleButton notificationToggle;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.setting);

		TextView title = (TextView) findViewById(R.id.title_list);
		title.setText(R.string.setting);

		pref = getSharedPreferences("login", Context.MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);

		menuFunction = new MenuFunction(this, this, userId, logStatus);

		db = new TodoDbAdapter(this);
		// Column 0 of the result is the page limit and column 1 is the bit value; without a stored
		// row they are 20 and 128.
		int[] setting = Setting.getSetting(this);
		setLimit = setting[0];
		setBit = setting[1];

		String[] limitArr = getResources().getStringArray(R.array.page_array);
		// A stored value missing from the array makes findIndex return 0, so the first entry is
		// preselected.
		limitSpinnerIdx = findIndex(limitArr, setLimit);

		String[] bitArr = getResources().getStringArray(R.array.bit_array);
		bitSpinnerIdx = findIndex(bitArr, setBit);

		// Page Spinner
		page = (Spinner) findViewById(R.id.page);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.page_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		page.setAdapter(adapter);
		page.setSelection(limitSpinnerIdx, true);
		// Returning false lets the spinner still handle the touch and open its dropdown; on finger
		// lift the current position is recorded before anything new is picked.
		page.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogWrapper.i(TAG, "onTouch");

				if (event.getAction() == MotionEvent.ACTION_UP) {
					limitSpinnerIdx = page.getSelectedItemPosition();
				}

				return false;
			}
		});

		// The D-pad centre key opens the spinner the same way a touch does, so it records the
		// index as well.
		page.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				LogWrapper.i(TAG, "onKey");
				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					limitSpinnerIdx = page.getSelectedItemPosition();
				}
				return false;
			}
		});

		// Every selection writes straight to the database, opening and closing the adapter each
		// time. The entry text must parse as an integer, or Integer.valueOf throws.
		page.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				LogWrapper.i(TAG, "Page Selected : "+parent.getItemAtPosition(pos).toString()+" : "+parent.getSelectedItem().toString());
				db.open();
				if (db.updateLimitSetting(1, Integer.valueOf(parent.getSelectedItem().toString()))) {
					Toast.makeText(Setting.this, R.string.save_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Setting.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
					// On failure the spinner goes back to the recorded index, which fires this
					// listener once more with the older value.
					parent.setSelection(limitSpinnerIdx);
				}
				db.close();
			}

			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		// Melon Quality Spinner
		bit = (Spinner) findViewById(R.id.bit);
		adapter = ArrayAdapter.createFromResource(
				this, R.array.bit_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bit.setAdapter(adapter);
		bit.setSelection(bitSpinnerIdx, true);
		bit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogWrapper.i(TAG, "onTouch");

				if (event.getAction() == MotionEvent.ACTION_UP) {
					bitSpinnerIdx = bit.getSelectedItemPosition();
				}

				return false;
			}
		});

		bit.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				LogWrapper.i(TAG, "onKey");
				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					bitSpinnerIdx = bit.getSelectedItemPosition();
				}
				return false;
			}
		});

		// Mirrors the page spinner, but writes through updateBitSetting and rolls back with
		// bitSpinnerIdx.
		bit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				LogWrapper.i(TAG, "Bit Selected : "+parent.getItemAtPosition(pos).toString()+" : "+parent.getSelectedItem().toString());
				db.open();
				if (db.updateBitSetting(1, Integer.valueOf(parent.getSelectedItem().toString()))) {
					Toast.makeText(Setting.this, R.string.save_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Setting.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
					parent.setSelection(bitSpinnerIdx);
				}
				db.close();
			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});

		// Show Notification Setting
		final SharedPreferences settings = Melon.getInstance().getSharedPreferences("MelonPrefsFile", 0);
		// With no stored flag, notifications count as on and the toggle starts checked.
		boolean notificationFlag = settings.getBoolean("NotificationFlag", true);
		notificationToggle = (ToggleButton) findViewById(R.id.setting_notification);
		notificationToggle.setChecked(notificationFlag);
		// commit writes synchronously, but its result is only logged; the toggle stays at the new
		// state even if the save fails.
		notificationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LogWrapper.d(TAG, "Update NotificationFlag Value : "+isChecked);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("NotificationFlag", isChecked);

				// Commit the edits!
				boolean success = editor.commit();
				LogWrapper.d(TAG, "Success save preferenced : "+success);
			}
		});

		// Max Promo Spinner
		int maxNotifListCount = settings.getInt("NotificationMaxList", 25);
		String[] promoListArr = getResources().getStringArray(R.array.promo_max_list);
		promoSpinnerIdx = findIndex(promoListArr, maxNotifListCount);

		max_promo = (Spinner) findViewById(R.id.max_promo);
		adapter = ArrayAdapter.createFromResource(
				this, R.array.promo_max_list, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		max_promo.setAdapter(adapter);
		max_promo.setSelection(promoSpinnerIdx, true);
		max_promo.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogWrapper.i(TAG, "onTouch");

				if (event.getAction() == MotionEvent.ACTION_UP) {
					promoSpinnerIdx = max_promo.getSelectedItemPosition();
				}

				return false;
			}
		});

		max_promo.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				LogWrapper.i(TAG, "onKey");
				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					promoSpinnerIdx = max_promo.getSelectedItemPosition();
				}
				return false;
			}
		});

		// Unlike the two database spinners, this one saves to shared preferences and reads the
		// value with getItemAtPosition(pos).
		max_promo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				LogWrapper.i(TAG, "Max Promo Selected : "+parent.getItemAtPosition(pos).toString()+" : "+parent.getSelectedItem().toString());
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("NotificationMaxList", Integer.valueOf(parent.getItemAtPosition(pos).toString()));

				// Commit the edits!
				if (editor.commit()) {
					Toast.makeText(Setting.this, R.string.save_success, Toast.LENGTH_SHORT).show();

					// Trim stored promos to the new limit
					PromoDBHelper promoHelper = new PromoDBHelper(getApplicationContext());
					// Trimming runs only after a successful commit, so the promo store never
					// shrinks to a limit that was not saved.
					promoHelper.trimPromo();
				} else {
					Toast.makeText(Setting.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
					parent.setSelection(promoSpinnerIdx);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});

		ImageButton buttonHome = (ImageButton) findViewById(R.id.tab_home_melon);
		// Each tab opens its screen through pindahHalaman and then finishes this activity, so
		// Setting is not left on the back stack.
		buttonHome.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pindahHalaman(MainSwitch.class);
				finish();
			}
		});

		ImageButton buttonPlayList = (ImageButton) findViewById(R.id.tab_playlist_melon);
		buttonPlayList.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pindahHalaman(PlayList.class);
				finish();
			}
		});

		ImageButton buttonLibrary = (ImageButton) findViewById(R.id.tab_library_melon);
		buttonLibrary.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pindahHalaman(Library.class);
				finish();
			}
		});

		ImageButton buttonSearch = (ImageButton) findViewById(R.id.tab_search_melon);
		buttonSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pindahHalaman(Search.class);
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is shown, removing the settings entry and four other entries
		// from the shared main menu before it appears.
		Utils.removeMenuItem(menu, R.id.menu_setting, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_home:
				menuFunction.doMenuMelon();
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

	@Override
	public void onBackPressed() {
		// Back only closes this screen; no other screen is started.
		finish();
	}

	/**
	 * Works from any Activity, not only Setting. The defaults {20, 128} are returned unchanged
	 * when the cursor has no first row. Before Honeycomb the cursor is handed to the activity's
	 * lifecycle through startManagingCursor.
	 */
	public static int[] getSetting(Activity activity) {
		TodoDbAdapter db = new TodoDbAdapter(activity.getApplicationContext());
		int[] setting = {20, 128};
		db.open();
		Cursor c = db.getSetting();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			activity.startManagingCursor(c);
		}

		if (c.moveToFirst()) {
			setting[0] = c.getInt(0);
			setting[1] = c.getInt(1);
		}
		// The database is closed before returning, so the caller gets plain ints and no open
		// cursor.
		db.close();
		return setting;
	}

	/**
	 * Passes the user id and log status along with logClose set to 1. FLAG_ACTIVITY_CLEAR_TOP
	 * brings an existing instance of the target forward and clears the activities above it.
	 */
	public void pindahHalaman(Class<?> cls) {
		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		bundle.putInt("logStatus", logStatus);
		bundle.putInt("logClose", 1);
		Intent myIntent = new Intent(this, cls);
		myIntent.putExtras(bundle);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
	}

	/**
	 * Returns the first index whose entry parses to value, skipping entries that are not numeric,
	 * and returns 0 when nothing matches. For example, {"10","20","50"} with 20 gives 1, and with
	 * 30 gives 0.
	 */
	private int findIndex(String[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			try {
				if (Integer.parseInt(array[i]) == value) {
					return i;
				}
			} catch (NumberFormatException e) {}
		}
		return 0;
	}

}
