/*
 * Shows the songs of one genre as a paged, multi-select list that is fetched over the network and
 * cached locally. onCreate reads the genre id from the launching intent and the user from the
 * "login" preferences, then requests the first page through MelonRequestManager. The success
 * listener replaces names, sets Next/Prev visibility from offset, limit and totalSize, re-ticks
 * rows already in dataSelected and caches page one through saveDB. The error listener falls back
 * to that cache. Row clicks toggle membership in dataSelected, which survives paging and drives
 * the Download, Add and Play buttons; onResume clears it and onDestroy cancels the three request
 * tags.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.bean.SongList;
import com.lorvidor.bean.SongParcelableMySong;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.DownloadBox;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.network.MelonRequestManager;
import com.lorvidor.network.RequestErrorHelper;
import com.lorvidor.network.RequestManager;
import com.lorvidor.network.result.DataList;
import com.lorvidor.network.result.DataLists;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.R;

import java.util.ArrayList;

/**
 * Class SongByGenre yang berfungsi untuk meload SongGenre 
 * then diparsing ke SongAdapter
 */
public class SongByGenre extends BaseActivity {

	private static final String TAG = "SongByGenre";

	/**
	 * Volley request tags, one per kind of page load, so that onDestroy can cancel each kind
	 * separately.
	 */
	private final String REQUEST_TAG_SONGBYGENRE_LOAD = "melon.song.genre.load";
	private final String REQUEST_TAG_SONGBYGENRE_NEXT = "melon.song.genre.next";
	private final String REQUEST_TAG_SONGBYGENRE_PREV = "melon.song.genre.previous";
	private ListView lv;
	private ImageButton buttonDownload,buttonAdd,buttonPlay;
	private Button buttonNext, buttonPrev;
	private MenuFunction menuFunction;
	private int genreId;
	private int userId;
	private int logStatus;
	private TodoDbAdapter dbHelper;
	private String loggenre;
	private Login login;
	private SharedPreferences pref;
	private String songId;
	/**
	 * Rows of the page now on screen; click positions index straight into this list, and each
	 * loaded page replaces its contents.
	 */
	private ArrayList<DataList> names = new ArrayList<DataList>();
	/**
	 * Songs the user has ticked, kept across page changes; the success listener re-ticks rows
	 * whose songId is found here.
	 */
	private ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	/**
	 * Passed unchanged to doMenuAddToPlaylist; nothing in this class adds to it.
	 */
	private ArrayList<DataList> playList = new ArrayList<DataList>();

	/**
	 * Index of the first song of the page being requested; Next and Prev change it before the
	 * response arrives.
	 */
	private int offset = 0;
	/**
	 * Page size; onCreate replaces it with the first value returned by Setting.getSetting.
	 */
	private int limit = 20;
	/**
	 * Total song count reported by the last accepted response; Next compares against it.
	 */
	private int totalSize = 0;
	/**
	 * Offset of the page actually on screen, used to roll offset back when a response comes back
	 * empty.
	 */
	private int shownOffset = 0;
	private SongParcelableMySong dataParcer3 = new SongParcelableMySong();
	private ProgressDialog progressDialog = null;

	/** 
	 * Method onCreate akan di eksekusi pertama kali dan memanggil
	 * layout songlist_all.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must run before setContentView, otherwise the platform throws when the feature is
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 

		setContentView(R.layout.songlist_all);
		dbHelper = new TodoDbAdapter(this);

		// Only the first element of the settings array is used, as the page size.
		limit = Setting.getSetting(this)[0];	
		progressDialog = new ProgressDialog(this);
		
		lv = (ListView) findViewById(R.id.listSong);

		LayoutInflater localInflater =
				(LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Footer row that holds the Next and Prev buttons; it is added before any adapter is set,
		// since adapters are only attached later by the listeners.
		View footerView = localInflater.inflate(R.layout.btn_nextprev, null, false);
		lv.addFooterView(footerView);
		buttonNext = (Button)findViewById(R.id.next);
		buttonPrev = (Button)findViewById(R.id.prev);
		buttonDownload = (ImageButton)findViewById(R.id.btn_download);
		buttonAdd = (ImageButton)findViewById(R.id.btn_add);
		buttonPlay = (ImageButton)findViewById(R.id.btn_play2);
		// Download and Add start hidden and reappear when a row is ticked; Play is hidden by
		// onResume, which runs right after onCreate while nothing is selected.
		buttonDownload.setVisibility(View.INVISIBLE);
		buttonAdd.setVisibility(View.INVISIBLE);

		// The launching intent must carry extras with genreId; without extras, getExtras returns
		// null and the reads below fail.
		Bundle bundle = getIntent().getExtras();
		pref = getSharedPreferences("login", Activity.MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		genreId = bundle.getInt("genreId");
		loggenre = bundle.getString("loggenre");
		menuFunction = new MenuFunction(this, this, userId,logStatus);
		

		
		// ### NET ###
		showProgress(true);
		// First page at offset 0 under the LOAD tag; the progress dialog stays up until either
		// listener hides it.
		MelonRequestManager.getInstance().getSongByGenre2(
				successLoadSongGenreListener(), errorLoadSongGenreListener(), offset, limit, genreId,
				REQUEST_TAG_SONGBYGENRE_LOAD);

		
		//Klik item listView
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			RelativeLayout rowLayout;
			CheckBox checkbox;
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The footer was added without data, so its item is null and the o != null check
				// ignores clicks on it.
				Object o =  parent.getAdapter().getItem(position);
				final DataList pilihan = (DataList) o;
				if(view!=null && o!=null){
					rowLayout = (RelativeLayout) view;
					checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);

					// Toggles the row: the checkbox, membership in dataSelected and the
					// checkBefore flag on the row's DataList in names all change together, and the
					// action buttons fade out when the last tick is removed.
					if(checkbox.isChecked()){
						checkbox.setChecked(false);
						dataSelected.remove(pilihan);
						names.get(position).setCheckBefore(false);
						if(dataSelected.size() == 0){
							Utils.fadeOut(buttonDownload,buttonAdd,buttonPlay);
						}  
					}else{
						checkbox.setChecked(true);
						dataSelected.add(pilihan);
						names.get(position).setCheckBefore(true);
						if(dataSelected.size()> 0){
							Utils.fadeIn(buttonDownload,buttonAdd,buttonPlay);
						}  
						LogWrapper.d(TAG,"Selected Data Added : "+pilihan.getSongId());
					}
					
				}
			}

		});

		buttonNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// offset is advanced before the check; with limit 20 and totalSize 45, offset 20
				// becomes 40 and songs 40 to 44 are requested.
				offset+=limit;
				if(offset<totalSize){
					showProgress(true);
					MelonRequestManager.getInstance().getSongByGenre2(
							successLoadSongGenreListener(), errorLoadSongGenreListener(), offset, limit, genreId,
							REQUEST_TAG_SONGBYGENRE_NEXT);
				}
			}
		});

		// Hidden until the first response decides whether another page exists.
		buttonNext.setVisibility(View.GONE);

		buttonPrev.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With limit 20, offset 40 becomes 20; the check stops any request below 0.
				offset-=limit;
				if(offset>=0){
					showProgress(true);
					MelonRequestManager.getInstance().getSongByGenre2(
							successLoadSongGenreListener(), errorLoadSongGenreListener(), offset, limit, genreId,
							REQUEST_TAG_SONGBYGENRE_PREV);
				}
			}
		});

		buttonPrev.setVisibility(View.GONE);
		//Download Selected Data, click button download
		buttonDownload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The user id is read again from preferences at click time so that a login
				// finished after onCreate is seen; 0 or less means no user.
				int uId = SongByGenre.this.getSharedPreferences(
						"login", Activity.MODE_PRIVATE).getInt("userId", 0);
				if (uId <= 0) {
					AlertDialog.Builder pesan = new AlertDialog.Builder(SongByGenre.this);
					pesan.setMessage(R.string.login_required_msg)
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							// Login dialog that is given this activity's class to come back to.
							Login login = new Login(
									SongByGenre.this,
									SongByGenre.this,
									SongByGenre.class,
									0, null);
							login.show();
						}
					});
					AlertDialog alert = pesan.create();
					alert.show();				
				}
				else{
					// Hands the current selection and the stored user id to DownloadBox.
					new DownloadBox(dataSelected, SongByGenre.this, SongByGenre.this,
							SongByGenre.this.getSharedPreferences(
									"login", Activity.MODE_PRIVATE).getInt("userId", 0));
				}
			}
		});

		//Add to Playlist, click button add
		buttonAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int uId = SongByGenre.this.getSharedPreferences(
						"login", Activity.MODE_PRIVATE).getInt("userId", 0);
				if (uId <= 0) {
					AlertDialog.Builder pesan = new AlertDialog.Builder(SongByGenre.this);
					pesan.setMessage(R.string.login_required_msg)
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							Login login = new Login(
									SongByGenre.this,
									SongByGenre.this,
									SongByGenre.class,
									0, null);
							login.show();
						}
					});
					AlertDialog alert = pesan.create();
					alert.show();				
				}
				else{
					// Builds a fresh MenuFunction from the current preferences instead of reusing
					// the one from onCreate, so a later login is reflected.
					new MenuFunction(SongByGenre.this,SongByGenre.this, 
							SongByGenre.this.getSharedPreferences(
									"login", Activity.MODE_PRIVATE).getInt("userId", 0),
									SongByGenre.this.getSharedPreferences(
											"login", Activity.MODE_PRIVATE).getInt("logStatus", 0)).doMenuAddToPlaylist(SongByGenre.class,playList,dataSelected,songId);
				}
			}
		});

		buttonPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Assumes dataSelected is not empty: Play only becomes visible through fadeIn
				// after a tick, and onResume hides it when the selection is empty.
				Bundle bundle = new Bundle();

				bundle.putInt("userId", userId);
				bundle.putInt("logStatus", logStatus);
				bundle.putInt("pos",0);
				bundle.putInt("songId", dataSelected.get(0).getSongId());
				bundle.putInt("albumID", dataSelected.get(0).getAlbumId());
				bundle.putInt("playTime",dataSelected.get(0).getPlaytime());
				bundle.putInt("restart",1);
				bundle.putString("songName", dataSelected.get(0).getSongName());
				bundle.putString("albumName",dataSelected.get(0).getAlbumName());
				bundle.putString("artistName", dataSelected.get(0).getArtistName());

				dataParcer3 = new SongParcelableMySong();
				dbHelper.open();
				// The stored playing queue is cleared, then each selected song is inserted with
				// its index i, opening and closing the database once per row.
				dbHelper.deleteAllPlaying();
				dbHelper.close();
				
				for(int i=0;i<dataSelected.size();i++){
					dbHelper.open();
					dbHelper.addPlaying(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), 0,
							dataSelected.get(i).getArtistName(), 0,"", dataSelected.get(i).getAlbumId(), dataSelected.get(i).getAlbumName()
							, 
							dataSelected.get(i).getPlaytime(), 1, i);
					dbHelper.close();
					// Builds the parcel in the same order as the database rows, so index 0 is the
					// song described in the bundle.
					SongList s = new SongList(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(),
							dataSelected.get(i).getArtistName(), dataSelected.get(i).getAlbumName(), null,dataSelected.get(i).getAlbumId(),dataSelected.get(i).getPlaytime(),
							dataSelected.get(i).getSlfLyricYN());
					dataParcer3.add(s);
				}


				LogWrapper.i(TAG, "TextLyric = "+dataSelected.get(0).getSlfLyricYN());
				bundle.putParcelable("dataParcer", dataParcer3);
				// Starts StreamingDummy with the first song's details, pos 0, restart 1 and the
				// whole selection as a parcel.
				Intent myIntent = new Intent(SongByGenre.this, StreamingDummy.class);
				myIntent.putExtras(bundle);
				SongByGenre.this.startActivity(myIntent);
			}
		});

		// Tab menu that slides in and out; each animation's end listener sets the final visibility
		// and clears the animation.
		final LinearLayout tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu);

		final Animation slideInAnimation = AnimationUtils.loadAnimation(this,
		 		R.anim.slide_up_in);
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

		final Animation slideOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_down_out);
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
		tabToggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked slides the menu in, unchecked slides it out.
						if (isChecked) {
							tabMenuLayout.startAnimation(slideInAnimation);
						} else {
							tabMenuLayout.startAnimation(slideOutAnimation);
						}
					}

				});
		// ### TOMBOL TAB ###

		clickListener cl = new clickListener(getApplicationContext(),this);
		// One clickListener is shared by all five tab buttons and carries the user id and log
		// status read in onCreate.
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

		// ### TOMBOL TAB ###
	}

	/** 
	 * Method OnCreateOptionMenu digunakan untuk menamapilka
	 * menu option dengan format XML main_menu.xml
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	/** 
	 * Method onPrepareOptionsMenu untuk menghilangkan component yang 
	 * tidak dibutuhkan
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Removes four menu items that this screen does not use.
		Utils.removeMenuItem(menu, R.id.menu_add_song,
				R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
		return super.onPrepareOptionsMenu(menu);
	}

	/** 
	 * Method onOptionsItemSelected digunakan untuk menangapi menu
	 * option melalui class MenuFunction
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the four ids handled by MenuFunction and defers any other id to the
		// superclass.
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.menu_home:
			menuFunction.doMenuMelon();
			result = true;
			break;
		case R.id.menu_setting:
			menuFunction.doMenuSetting();
			result = true;
			break;
		case R.id.menu_about:
			menuFunction.doMenuAbout();
			result = true;
			break;
		case R.id.menu_close:
			menuFunction.doMenuClose();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
	/** 
	 * Method onResume akan menghapus semua pilihan dan mematikan
	 * buttonDownload,Add dan Play apabila tidak ada item yang dipilih.
	 */
	@Override
		protected void onResume() {
		super.onResume();

		// Clears the selection every time the activity comes back, for example after returning
		// from playback or a download.
		menuFunction.doMenuDeselectAll(dataSelected, names, lv);

		if(dataSelected.size() == 0){
			buttonDownload.setVisibility(View.INVISIBLE);
			buttonAdd.setVisibility(View.INVISIBLE);
			buttonPlay.setVisibility(View.INVISIBLE);
		}
	}

	/** 
	 * Method onDestroy akan meng-non aktifkan progressDialog
	 * dan membatalkan request yang masih berjalan.
	 */
	@Override
	protected void onDestroy() {
		// Dismisses the dialog before the activity is torn down so its window is not left
		// attached.
		if(progressDialog.isShowing() && progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Cancels any request still pending under each of the three tags used in this class.
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SONGBYGENRE_LOAD);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SONGBYGENRE_NEXT);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SONGBYGENRE_PREV);
		super.onDestroy();
	}
	/** 
	 * Method showProgress untuk menanampilkan progressdialog
	 * dan menonaktifkan 
	 * @param show boolean.
	 */
	private void showProgress(boolean show){
		// Cancelable flag and message are set on every call; true shows the dialog, false
		// dismisses it only if it is showing.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getApplicationContext().getString(R.string.retrieving_data));
		if(show){
			progressDialog.show();
		}else{
			if(progressDialog.isShowing() && progressDialog != null){
				progressDialog.dismiss();
			}
		}
	}

	/** 
	 * Method saveDB menyimpan data lagu genre ke database lokal
	 * apabila offset bernilai 0 (halaman pertama).
	 * @param data ArrayList
	 */
	public void saveDB(ArrayList<DataList> data) {
		// Only page one is cached: the genre's rows are deleted, then the new rows are inserted,
		// so the cache holds exactly the latest first page, for example 20 rows when limit is 20.
		if(offset==0){

			dbHelper.open();
			dbHelper.deleteGenre(genreId);
			for(int i =0;i<data.size();i++){
				dbHelper.createGenre(data.get(i).songId, data.get(i).songName, data.get(i).artistName, 
						data.get(i).albumName, genreId, data.get(i).playtime);
			}
			LogWrapper.d(TAG, "tb_song_genre added; genre : "+genreId);
			dbHelper.close();

		}
	}


	/** 
	 * Method successLoadSongGenreListener menampilkan hasil request
	 * lagu per genre ke ListView dan menyimpannya ke database lokal.
	 * @return Response.Listener<DataLists>()
	 */
	private Response.Listener<DataLists> successLoadSongGenreListener(){
		return new Response.Listener<DataLists>() {
			@Override
			public void onResponse(DataLists response) {


				// Accepts the response when it has rows or when the genre is empty (totalSize 0);
				// an empty list with totalSize above 0 means a page past the end and is rolled
				// back below.
				if(!response.listData.isEmpty()||response.totalSize==0){
					totalSize = response.totalSize;
					shownOffset = offset;
					names.clear();


					// With offset 20, limit 20 and totalSize 45, 40 < 45 so Next stays visible; at
					// offset 40, 60 >= 45 hides it.
					if(offset+limit>=totalSize){
						buttonNext.setVisibility(View.GONE);
					}
					else{
						buttonNext.setVisibility(View.VISIBLE);
					}

					// Prev is hidden only on the first page; offset 20 gives 0, which is not below
					// 0, so Prev shows.
					if(offset-limit<0){
						buttonPrev.setVisibility(View.GONE);
					}else {
						buttonPrev.setVisibility(View.VISIBLE);
					}

					// An empty genre shows a not-found alert and leaves the list empty.
					if (totalSize==0){
						Builder pesan = new AlertDialog.Builder(SongByGenre.this);
						pesan.setMessage(R.string.data_not_found)
						.setCancelable(false)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
						AlertDialog alert = pesan.create();
						alert.show();
					}

					else{
						// Page objects are new on each load, so ticks are restored by comparing
						// songId with each entry of dataSelected.
						for(DataList song: response.listData){
							for(int i=0;i<dataSelected.size();i++){
								if(dataSelected.get(i).songId==song.songId){
									song.setCheckBefore(true);
								}
							}
							names.add(song);

						}

					}

					// A new adapter is created for every page and is given the page offset.
					SongAdapter adapter1 = new SongAdapter(SongByGenre.this,names,false,false,offset);
					lv.setAdapter(adapter1);

					// saveDB writes nothing unless offset is 0.
					saveDB(names);

				}else{
					// Example: offset 40 was requested and came back empty while page 20 was
					// shown, so offset returns to 20.
					offset = shownOffset;
				}

				// The progress dialog is hidden in both branches.
				showProgress(false);
			}

		};
	}
	/** 
	 * Method cekUser untuk mengecek apakah user tersebut adalah user lama
	 * atau baru menggunakan prinsip SQLite
	 * 
	 */
	public void cekUser(){
		dbHelper.open();
		Cursor c = dbHelper.getUser();
		// startManagingCursor is used only below API level 11.
		if (Build.VERSION.SDK_INT < 11) {
			startManagingCursor(c);
		}
		// The stored user row is read by column index; if column 7 equals 1, authUser is called
		// with columns 1 and 2 and Login's listeners, otherwise, or when there is no row, the
		// Login dialog is shown.
		if (c.moveToFirst()) {
			String user = c.getString(1);
			String toEnc = c.getString(2);
			int autoLogin = c.getInt(7);
			LogWrapper.d(TAG, "Auto Login : "+c.getInt(7));
			if(autoLogin == 1){
				login = new Login(this, this, getClass(), 0, null);
				MelonRequestManager.getInstance().authUser(
						login.successLoginListener(), login.errorLoginListener(), user, toEnc, "melon.auth.user");
			}
			else{
				login = new Login(this, this, getClass(), 0, null);
				login.show();
			}
		} else {
			login = new Login(this, this, getClass(), 0, null);
			login.show();
		}
		dbHelper.close();
	}
	/** 
	 * Jika request gagal, tampilkan data genre dari database lokal
	 * lalu tampilkan pesan error.
	 */
	private Response.ErrorListener errorLoadSongGenreListener(){
		

		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				showProgress(false);
				// The error message is computed first, while the cache is read below.
				String errorMsg = RequestErrorHelper.getMessage(error, SongByGenre.this);

				dbHelper.open();
				Cursor cur = dbHelper.getGenre(genreId);
				// The cached first page replaces names only if the cache has rows, read from
				// columns 0, 1, 2, 3 and 5; otherwise the current list stays as it is.
				if(cur.moveToFirst()){
					names.clear();
					do{
						DataList dl = new DataList();
						dl.setSongId(cur.getInt(0));
						dl.setSongName(cur.getString(1));
						dl.setArtistName(cur.getString(2));
						dl.setAlbumName(cur.getString(3));
						dl.setPlaytime(cur.getInt(5));
						names.add(dl);
					}while(cur.moveToNext());
					SongAdapter adapter1 = new SongAdapter(SongByGenre.this,names,false,false);
					lv.setAdapter(adapter1);
					
					// The cached rows are the first page, so offset is reset and Prev is hidden. The
					// error message below is still shown even when cached rows were displayed.
					offset = shownOffset = 0;
					buttonPrev.setVisibility(View.GONE);
				}
				dbHelper.close();

				// The error alert is always shown, whether or not cached rows were displayed.
				Builder pesan = new AlertDialog.Builder(SongByGenre.this);
				pesan.setMessage(errorMsg)
				.setCancelable(false)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				AlertDialog alert = pesan.create();
				alert.show();
			}
		};
	}
}
