/*
 * Shows the genres under the category id passed in the intent extras and opens SongByGenre for a
 * tapped genre. onCreate builds the screen, shows a progress dialog and requests the list through
 * MelonRequestManager under a fixed tag. On success the listener fills names, shows the list and
 * mirrors the rows into the local category-detail table through saveDB. On error the listener
 * loads the last saved rows for the same id from that table and shows the error message. onDestroy
 * dismisses the dialog and cancels any pending request under the tag, and cekUser chooses between
 * automatic authentication and the Login dialog from the stored user row.
 */
package com.lorvidor.http;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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

public class Genre extends BaseActivity {
	private ListView lv;
	private TodoDbAdapter dbHelper;
	/**
	 * Category id from the extras; it keys both the network request and the local rows that saveDB
	 * writes.
	 */
	private int genreId;
	private SharedPreferences pref;
	private int userId, logStatus;
	/**
	 * Set by cekUser so the Login object, whose listeners handle the authentication reply, stays
	 * referenced.
	 */
	private Login login;
	private static final String TAG = "Genre";

	/**
	 * Used both when sending the request and when cancelling it in onDestroy, so the two must stay
	 * equal.
	 */
	private final String REQUEST_TAG_CATEGORIESGENRE_LOAD = "melon.categories.genre.load";

	/**
	 * Shared by both listeners; each rebuilds it from scratch before binding a new adapter.
	 */
	private ArrayList<DataList> names = new ArrayList<DataList>();
	/**
	 * Created in onCreate and set to null in onDestroy after it is dismissed.
	 */
	private ProgressDialog progressDialog = null;
	
	private MenuFunction menuFunction;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.songlist);
		lv = (ListView) findViewById(R.id.listSong);

		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras; getInt yields 0 when the key is absent.
		genreId = bundle.getInt("genreId");

		pref = getSharedPreferences("login", MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);

		dbHelper = new TodoDbAdapter(this);
		// Initialize progress dialog component
		progressDialog = new ProgressDialog(this);

		// Looks up the screen title for the category id, passed as a string.
		String Gen = new dbFunct(getApplicationContext()).getGenre(Integer.toString(genreId));

		findViewById(R.id.melonpowered).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.menulabel);
		title.setText(Gen);
		title.setVisibility(View.VISIBLE);
		
		// Initialization melon menu
		menuFunction = new MenuFunction(this, this, userId, logStatus);
		
		//On item clicked handler
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Object o = parent.getAdapter().getItem(position);
				DataList pilihan = (DataList) o;

				// Passes the tapped genre's id and name along with the user state; request code 0.
				Bundle bundle = new Bundle();
				bundle.putInt("genreId", pilihan.getGenreId());
				bundle.putInt("userId", userId);
				bundle.putInt("logStatus", logStatus);
				bundle.putString("loggenre", pilihan.getGenreName());
				Intent myIntent = new Intent(view.getContext(), SongByGenre.class);
				myIntent.putExtras(bundle);
				startActivityForResult(myIntent, 0);
			}
		});
		
		// Initialization sliding up / down view for tab menu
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
		
		// Initialization tab menu handler
		ToggleButton tabToggle = (ToggleButton) findViewById(R.id.tabmenu_toggle);
		tabToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					tabMenuLayout.startAnimation(slideInAnimation);
				else
					tabMenuLayout.startAnimation(slideOutAnimation);
			}
		});
		
			// Declaration listener of sliding tab menu
			clickListener cl = new clickListener(getApplicationContext(), this);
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
		// Get genre by category id & show progess bar
		showProgress(true);
		MelonRequestManager.getInstance().getGenreByCategoryID2(successCategoriesListener(),
				errorCategoriesListener(), genreId, REQUEST_TAG_CATEGORIESGENRE_LOAD);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
		}
		
		return result;
	}
	
	@Override
	protected void onDestroy() {
		if (progressDialog.isShowing()	&& progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_CATEGORIESGENRE_LOAD);
		super.onDestroy();
	}
	
	// Method handler of progress dialog
	private void showProgress(boolean show) {
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getApplicationContext().getString(R.string.retrieving_data));
		if (show)
			progressDialog.show();
		else if (progressDialog.isShowing() && progressDialog != null)
			progressDialog.dismiss();
	}
	
	
	/**
	 * Deletes the rows stored for genreId, then inserts one row per entry, so the table mirrors
	 * the latest response; three entries give one delete and three inserts.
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
	
	/**
	 * Copies only id and name from each response item into fresh DataList objects.
	 */
	private Listener<DataList[]> successCategoriesListener() {
		return new Listener<DataList[]>() {
			@Override
			public void onResponse(DataList[] response) {
				names.clear();
				List<DataList> genre = Arrays.asList(response);

				// With an empty response no adapter is set and saveDB is skipped, so the stored
				// rows are kept for the offline fallback.
				if (!genre.isEmpty()) {
					for (int i = 0; i < genre.size(); i++) {
						DataList dl = new DataList();
						dl.setGenreId(genre.get(i).genreId);
						dl.setGenreName(genre.get(i).genreName);
						names.add(dl);
					}
					GenreListAdapter adapter = new GenreListAdapter(Genre.this, names);
					lv.setAdapter(adapter);
					
					// Saved after display so the error listener can show these rows later without
					// a network reply.
					saveDB(names);
				} else {
					Builder pesan = new Builder(Genre.this);
					pesan.setMessage(R.string.data_not_found)
						 .setCancelable(false)
						 .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							 public void onClick(DialogInterface dialog, int which) {}
						 });
					AlertDialog alert = pesan.create();
					alert.show();
				}

				// Dismissed on both branches, including after an empty response.
				showProgress(false);
			}
		};
	}

	/**
	 * Reads the first stored user row: column 1 is the user name, column 2 is sent with it to
	 * authUser, and column 7 is the auto-login flag.
	 */
	public void cekUser() {
		dbHelper.open();
		Cursor c = dbHelper.getUser();
		if (Build.VERSION.SDK_INT < 11)
			startManagingCursor(c);

		if (c.moveToFirst()) {
			String user = c.getString(1);
			String toEnc = c.getString(2);
			int autoLogin = c.getInt(7);
			LogWrapper.d(TAG, "Auto Login : " + c.getInt(7));
			// Only the value 1 triggers authentication under the tag "melon.auth.user"; any other
			// value, or a missing row, shows the Login dialog.
			if (autoLogin == 1) {
				login = new Login(this, this, getClass(), 0, null);
				MelonRequestManager.getInstance().authUser(login.successLoginListener(), login.errorLoginListener(), 
						user, toEnc, "melon.auth.user");
			} else {
				login = new Login(this, this, getClass(), 0, null);
				login.show();
			}
		} else {
			login = new Login(this, this, getClass(), 0, null);
			login.show();
		}
		dbHelper.close();
	}
	
	private ErrorListener errorCategoriesListener() {
		return new ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
		        // The dialog is dismissed first, then the stored rows for genreId fill the list;
		        // with no stored rows the list keeps what it already showed.
		        showProgress(false);
		        String errorMsg = RequestErrorHelper.getMessage(error, Genre.this);
				dbHelper.open();
				Cursor cur = dbHelper.getCategoryDetail(genreId);
				if (cur.moveToFirst()) {
					names.clear();
					
					do {
						DataList dl = new DataList();
						// Columns 1 and 2 hold the genre id and name written by
						// createCategoryDetail.
						dl.setGenreId(cur.getInt(1));
						dl.setGenreName(cur.getString(2));
						names.add(dl);
					} while (cur.moveToNext());
					
					GenreListAdapter adapter1 = new GenreListAdapter(Genre.this, names);
					lv.setAdapter(adapter1);
				}
				dbHelper.close();
			
				// The error message is shown whether or not stored rows were found.
				Builder pesan = new Builder(Genre.this);
				pesan.setMessage(errorMsg)
					 .setCancelable(false)
					 .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						 public void onClick(DialogInterface dialog, int which) {}
					 });
				AlertDialog alert = pesan.create();
				alert.show();
		    }
		};
	}
}
