/*
 * Runs an album search screen that first lists albums for a keyword, or for an artist when one is
 * passed in, and then lists the songs of the album the user taps. Album and song pages come from
 * the request manager through listener factories that fill the shared names list and set the
 * Next/Prev footer buttons. logSearchAlbum tracks which list is showing (0 albums, 1 songs) and
 * decides how paging, taps, Back and resume behave. Checked songs collect in dataSelected, which
 * feeds the download, add-to-playlist and play buttons. Offsets roll back to the last shown page
 * when a page request fails or comes back empty.
 */
package com.lorvidor.http;

import android.app.AlertDialog;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvidor.bean.GenreAdapterAll;
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.DownloadBox;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.network.MelonRequestManager;
import com.lorvidor.network.RequestErrorHelper;
import com.lorvidor.network.RequestManager;
import com.lorvidor.network.request.SearchRequest;
import com.lorvidor.network.result.DataList;
import com.lorvidor.network.result.DataLists;
import com.lorvidor.task.MelonTask;
import com.lorvidor.task.MelonTaskArray2;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * One activity serves both lists, so every handler checks logSearchAlbum and keeps separate
 * offsets and totals for albums and for songs.
 */
public class SearchByAlbum extends BaseActivity {
    private static final String TAG = "SearchByAlbum";
    private EditText searchText;
    private Button buttonNext, buttonPrev;
    private Spinner searchType;
    /**
     * These tags label requests so onDestroy can cancel any still pending when the screen closes.
     */
    private final String REQUEST_TAG_SEARCHALBUM_LOAD = "melon.search.album.load";
    private final String REQUEST_TAG_SEARCHALBUM_NEXT = "melon.search.album.next";
    private final String REQUEST_TAG_SEARCHALBUM_PREV = "melon.search.album.previous";
    /**
     * These three hold the same strings as the album-search tags above, so cancelling by either
     * name reaches requests of both kinds.
     */
    private final String REQUEST_TAG_SONGBYALBUM_LOAD = "melon.search.album.load";
    private final String REQUEST_TAG_SONGBYALBUM_NEXT = "melon.search.album.next";
    private final String REQUEST_TAG_SONGBYALBUM_PREV = "melon.search.album.previous";
	private MelonTask task;
	/**
	 * Backing list for whichever adapter is on screen: album rows (album data stored in the genre
	 * fields) in album mode, song rows in song mode. Each accepted page clears and refills it.
	 */
	private final ArrayList<DataList> names = new ArrayList<>();	
	private ListView lv;
	private Login login;
	private RelativeLayout atas, bawah;
	private MelonTaskArray2 taskArr2;
	/**
	 * Songs the user has checked. It is kept across song pages so rows can be re-checked when a
	 * page reloads, and it is cleared only by a new search.
	 */
	private final ArrayList<DataList> dataSelected = new ArrayList<>();
	private ImageButton buttonDownload,buttonAdd,buttonPlay;
	/**
	 * Offsets are the start index of the requested page; limit is the page size and is replaced in
	 * onCreate by the first value from Setting.
	 */
	private int offsetAlbum = 0, limit = 20;
	private final ArrayList<DataList> playList = new ArrayList<>();
	private TodoDbAdapter dbHelper;
	private MenuFunction menuFunction;
	/**
	 * logSearchAlbum is set to 1 only when a song page is accepted, and back to 0 only by a new
	 * album search from the search button.
	 */
	private int albumId = 0, userId, logStatus, offsetSong = 0, logSearchAlbum = 0;
	private SharedPreferences pref;
	private int artistId = 0, searchBy = 2, totalSizeAlbum = 0, totalSizeSong = 0;
	/**
	 * Offset of the page actually on screen. Failed or empty page requests copy it back into the
	 * working offset, e.g. showing offset 20 with limit 20, Next sets 40, the request fails and
	 * offsetAlbum returns to 20.
	 */
	private int shownOffsetAlbum = 0, shownOffsetSong = 0;
	private String keyword, artistName, keywordMapi;
	private ProgressDialog progressDialog = null;
    private String songId;

	/**
	 * Requires the launching intent to carry extras, since the bundle is read below without a null
	 * check.
	 */
	@Override
	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.songlistsearch);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dbHelper = new TodoDbAdapter(this);
        searchType = findViewById(R.id.searchType);
        
        // Page size comes from the first entry of the saved settings, so every request and offset
        // step uses it.
        limit = Setting.getSetting(this)[0];
		progressDialog = new ProgressDialog(this);
        
		lv = findViewById(R.id.listSong);
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.types_array, android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		searchType.setAdapter(adapter1);
		
		LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Next/Prev live in a footer view attached to the list, so they scroll with the rows
		// instead of being fixed on screen.
		View footerView = vi.inflate(R.layout.btn_nextprev, null, false);
		lv.addFooterView(footerView);
		buttonNext = findViewById(R.id.next);
		buttonPrev = findViewById(R.id.prev);
		bawah = findViewById(R.id.layout_btn);
		// The bottom action bar stays hidden until an album is tapped.
		bawah.setVisibility(View.GONE);
		buttonDownload = findViewById(R.id.btn_download);
		buttonAdd = findViewById(R.id.btn_add);
		buttonPlay = findViewById(R.id.btn_play2);
		buttonDownload.setVisibility(View.INVISIBLE);
		buttonAdd.setVisibility(View.INVISIBLE);
		buttonPlay.setVisibility(View.INVISIBLE);
		
		Bundle bundle = getIntent().getExtras();
		pref = getSharedPreferences("login", 0);
		userId = pref.getInt("userId", 0);
        logStatus = pref.getInt("logStatus", 0);
		// Missing int extras read as 0, so artistId 0 means a plain keyword search and searchBy 0
		// selects the first spinner entry.
		keyword = bundle.getString("keyword");
		artistName = bundle.getString("artistName");
		artistId = bundle.getInt("artistId");
		searchBy = bundle.getInt("searchBy");
		LogWrapper.d(TAG,"Artist Id by Album = "+Integer.toString(artistId));
		// searchBy is used directly as the spinner position.
		searchType.setSelection(searchBy);
        menuFunction = new MenuFunction(SearchByAlbum.this,SearchByAlbum.this, userId, logStatus);

		searchText = findViewById(R.id.searchText);
		searchText.setText(keyword);
        // The encoded keyword is built from the trimmed box text, which holds the keyword extra at
        // this point.
        try {
			// Encoded for use in query parameters; if UTF-8 were unavailable the keyword
			// becomes empty.
			keywordMapi = URLEncoder.encode(searchText.getText().toString().trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			keywordMapi = "";
		}

		LogWrapper.d(TAG, "Keyword = " + keywordMapi);
	    Button searchButton = findViewById(R.id.searchButton); 
	    searchButton.setOnClickListener(new View.OnClickListener() { 
	        public void onClick(View v) {
				// Selection, offsets and buttons are reset before branching, so they are cleared
				// even when the tap moves to another search screen.
				dataSelected.clear();
				offsetAlbum = 0;
				offsetSong = 0;
				buttonDownload.setVisibility(View.INVISIBLE);
				buttonAdd.setVisibility(View.INVISIBLE);
				buttonPlay.setVisibility(View.INVISIBLE);
		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		        // The branch is chosen by the spinner text, ignoring case: "Song" opens Search
		        // with searchBy 1, "Artist" opens SearchByArtist with searchBy 0, and anything
		        // else searches albums here. In both hand-off branches this activity finishes
		        // after starting the target.
		        if (searchType.getSelectedItem().toString().equalsIgnoreCase("Song")) {
					Bundle bundle = new Bundle();
			    	bundle.putString("keyword", searchText.getText().toString());
		        	bundle.putInt("userId", userId);
		        	bundle.putInt("searchBy", 1);
                    bundle.putInt("logStatus", logStatus);
					Intent myIntent = new Intent(v.getContext(), Search.class);
					myIntent.putExtras(bundle); 
	        		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			startActivity(myIntent);
	    			SearchByAlbum.this.finish();
		        } else if (searchType.getSelectedItem().toString().equalsIgnoreCase("Artist")) {
					Bundle bundle = new Bundle();
			    	bundle.putString("keyword", searchText.getText().toString());
		        	bundle.putInt("userId", userId);
		        	bundle.putInt("searchBy", 0);
                    bundle.putInt("logStatus", logStatus);
					Intent myIntent = new Intent(v.getContext(), SearchByArtist.class);
					myIntent.putExtras(bundle); 
	        		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			startActivity(myIntent);
	    			SearchByAlbum.this.finish();
		        } else {
					// A new album search always returns to album mode. No offset is set on this
					// request, while offsetAlbum was reset to 0 above, and the success handler
					// uses that value to place the paging buttons.
					logSearchAlbum = 0;
					try {
						keywordMapi = URLEncoder.encode(searchText.getText().toString().trim(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						keywordMapi = "";
					}
					showProgress(true);
					SearchRequest request = new SearchRequest.Builder(keywordMapi)
							.setLimit(limit)
							.build();
					MelonRequestManager.getInstance().searchAlbum2(successSearchListener(), errorSearchListener(), request, REQUEST_TAG_SEARCHALBUM_LOAD);
				}
	        }
	    });
		
	    // Both paging buttons stay hidden until a response shows how many rows exist.
	    buttonNext.setVisibility(View.GONE);
		buttonPrev.setVisibility(View.GONE);
	    // Perform action on click   
	    buttonNext.setOnClickListener(new View.OnClickListener() { 
	        public void onClick(View v) {
	        	// Next advances the offset of the list in view and requests only while the new
	        	// offset is below the total. With total 45 and limit 20, offsets 20 and 40 are
	        	// requested; at 40 the success handler already hides Next because 40 + 20 >= 45.
	        	if (logSearchAlbum == 1) {
	        		offsetSong = offsetSong + limit;
					if (offsetSong < totalSizeSong) {
						showProgress(true);
						MelonRequestManager.getInstance().getSongByAlbum2(successLoadSongAlbumListener(), errorLoadSongAlbumListener(), offsetSong, limit, albumId, REQUEST_TAG_SONGBYALBUM_NEXT);
					}
	        	} else {
	        		offsetAlbum = offsetAlbum + limit;
					if (offsetAlbum < totalSizeAlbum) {
						showProgress(true);
						SearchRequest request = new SearchRequest.Builder(keywordMapi)
								.setOffset(offsetAlbum)
								.setLimit(limit)
								.build();
						MelonRequestManager.getInstance().searchAlbum2(successSearchListener(), errorSearchListener(), request, REQUEST_TAG_SEARCHALBUM_NEXT);
					}
	        	}
	        }
	    });
	    // Perform action on click   
	    buttonPrev.setOnClickListener(new View.OnClickListener() { 
	        public void onClick(View v) {
	        	if (logSearchAlbum == 1) {
	        		// Prev steps back by limit and requests only when the result is not negative;
	        		// at offset 0 the success handler has already hidden Prev.
	        		offsetSong = offsetSong - limit;
					if (offsetSong >= 0) {
						showProgress(true);
						MelonRequestManager.getInstance().getSongByAlbum2(successLoadSongAlbumListener(), errorLoadSongAlbumListener(), offsetSong, limit, albumId, REQUEST_TAG_SONGBYALBUM_PREV);
					}
	        	} else {
	        		offsetAlbum = offsetAlbum - limit;
					if (offsetAlbum >= 0) {
						showProgress(true);
						SearchRequest request = new SearchRequest.Builder(keywordMapi)
								.setOffset(offsetAlbum)
								.setLimit(limit)
								.build();
						MelonRequestManager.getInstance().searchAlbum2(successSearchListener(), errorSearchListener(), request, REQUEST_TAG_SEARCHALBUM_PREV);
					}
	        	}
	        }
	    });
	    
	    // A tap means different things by mode: in song mode it toggles that song's selection, in
	    // album mode it opens that album's song list.
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        RelativeLayout rowLayout;
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Object o = ((Adapter) parent.getAdapter()).getItem(position);
				DataList pilihan = (DataList) o;
		    	
				// Taps that give no row view or no item are ignored.
				if (view != null && o != null) {
					if (logSearchAlbum == 1) { 
						// The checkbox, dataSelected and the row's checkBefore flag are updated
						// together. The song success handler sets the same flag for rows whose
						// songId is in dataSelected, so checks come back when a page reloads.
						rowLayout = (RelativeLayout) view;
		    	    	CheckBox checkbox = rowLayout.findViewById(R.id.checkbox1);
		    	    	if (checkbox.isChecked()) {
		    	    		checkbox.setChecked(false);
		    	    		
		    	    		dataSelected.remove(pilihan);
		    	    		names.get(position).setCheckBefore(false);
		    	    		
		    	    		// The action buttons fade out when the last selection is removed and
		    	    		// fade in after an add, as the list then holds at least one song.
		    	    		if (dataSelected.size() == 0) {
		    	    			Utils.fadeOut(buttonDownload, buttonAdd, buttonPlay);
		    	    		}
		    	    	} else {
		    	    		checkbox.setChecked(true);
		    	    		
		    	    		dataSelected.add(pilihan);
		    	    		names.get(position).setCheckBefore(true);
		    	    		
		    	    		if (dataSelected.size() > 0) {
		    	    			Utils.fadeIn(buttonDownload, buttonAdd, buttonPlay);
		    	    		}
		    	    		LogWrapper.d(TAG,"Selected Data Added : "+pilihan.getSongId());
		    	    	}
					} else {
						// In album mode a tap loads that album's songs from the current song
						// offset, which is 0 after a new search or at start; song mode begins
						// when they arrive.
						LogWrapper.d(TAG,"Selected Genre Id : "+Integer.toString(pilihan.getGenreId()));
						// Album rows keep the album id in the genre id field, as built in
						// successSearchListener.
						albumId = pilihan.getGenreId();
						showProgress(true);
						MelonRequestManager.getInstance().getSongByAlbum2(successLoadSongAlbumListener(), errorLoadSongAlbumListener(), offsetSong, limit, albumId, REQUEST_TAG_SONGBYALBUM_LOAD);
						// The bottom bar is shown at once, before the song page arrives.
						bawah.setVisibility(View.VISIBLE);
					} 
		    	}  
			}
		});
	    
	    buttonDownload.setOnClickListener(new View.OnClickListener() { 
	        public void onClick(View v) {
	        	// The user id is read fresh from preferences rather than from the field, so a
	        	// login made after onCreate counts. An id of 0 or less asks the user to sign in
	        	// through the Login dialog.
	        	int userId = getSharedPreferences("login", 0).getInt("userId", 0);
                if (userId <= 0) {
 					AlertDialog.Builder pesan = new AlertDialog.Builder(SearchByAlbum.this);
 			        pesan.setMessage(R.string.login_required_msg)
 			               .setCancelable(false)
 			               .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
 			                   public void onClick(DialogInterface dialog, int id) {
 			                	  Login login = new Login(SearchByAlbum.this,SearchByAlbum.this, SearchByAlbum.class, 0, null);
 				            	  login.show();
 			                   }
 			               });
 			        AlertDialog alert = pesan.create();
 			        alert.show();
                } else {
                	// Passes the current selection and the user id read from preferences to
                	// DownloadBox.
                	new DownloadBox(dataSelected,SearchByAlbum.this,SearchByAlbum.this,getSharedPreferences("login", 0).getInt("userId", 0));
                }
	        }
	    });

	    buttonAdd.setOnClickListener(new View.OnClickListener() { 
	        public void onClick(View v) {
	        	int userId = getSharedPreferences("login", 0).getInt("userId", 0);
                if (userId <= 0) {
 					AlertDialog.Builder pesan = new AlertDialog.Builder(SearchByAlbum.this);
 			        pesan.setMessage(R.string.login_required_msg)
 			               .setCancelable(false)
 			               .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
 			                   public void onClick(DialogInterface dialog, int id) {
 			                	  // Unlike the download button, this login dialog is given
 			                	  // Search.class.
 			                	  Login login = new Login(SearchByAlbum.this, SearchByAlbum.this, Search.class, 0, null);
 				            	  login.show();
 			                   }
 			               });
 			        AlertDialog alert = pesan.create();
 			        alert.show();
                } else {
                    // Built from fresh preference values instead of the menuFunction field, which
                    // holds the user id and log status read in onCreate.
                    MenuFunction menuFunction = new MenuFunction(SearchByAlbum.this, SearchByAlbum.this, getSharedPreferences("login", 0).getInt("userId", 0), getSharedPreferences("login", 0).getInt("logStatus", 0));
                    menuFunction.doMenuAddToPlaylist(getClass(), playList, dataSelected, songId);
	        	}
            }
	    });
	    
	    buttonPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
            	// Assumes at least one selected song; the play button is only faded in once
            	// dataSelected is non-empty. The first selected song is the one described in the
            	// bundle for the player screen.
            	Bundle bundle = new Bundle();
		    	bundle.putInt("userId", userId);
                bundle.putInt("logStatus", logStatus);
		    	bundle.putInt("pos", 0);
				bundle.putInt("songId", dataSelected.get(0).getSongId());
				bundle.putInt("albumID", dataSelected.get(0).getAlbumId());
				bundle.putInt("playTime", dataSelected.get(0).getPlaytime());
				bundle.putInt("restart",1);
				bundle.putString("songName", dataSelected.get(0).getSongName());
				bundle.putString("albumName", dataSelected.get(0).getAlbumName());
				bundle.putString("artistName", dataSelected.get(0).getArtistName());

				// replace the now-playing list with the selected songs
				dbHelper.open();
				// Old now-playing rows are deleted first, so the table holds only this selection.
				// Each song is then written with its index in dataSelected as its position,
				// opening and closing the database around every insert.
				dbHelper.deleteAllPlaying();
				dbHelper.close();
				for (int i = 0; i < dataSelected.size(); i++) {
					dbHelper.open();
					dbHelper.addPlaying(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), 0, dataSelected.get(i).getArtistName(), 0, "", dataSelected.get(i).getAlbumId(), dataSelected.get(i).getAlbumName(), dataSelected.get(i).getPlaytime(), 1, i);
					dbHelper.close();
				}
				LogWrapper.i(TAG,"TextLyric = "+dataSelected.get(0).getSlfLyricYN());
				Intent myIntent = new Intent(SearchByAlbum.this, StreamingDummy.class);
				myIntent.putExtras(bundle);
				startActivity(myIntent);
			}
		});
	    
	    // Define the Sliding Tab Layout
		final ViewGroup tabMenuLayout = findViewById(R.id.tab_menu);
        // Define the Animation of sliding tab up
        final Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        // When the slide-up ends, the panel is made visible and its animation cleared so it stays
        // in its final place.
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {}
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                tabMenuLayout.setVisibility(View.VISIBLE);
                tabMenuLayout.clearAnimation();
            }
        });
        // Define the Animation of sliding tab down
        final Animation slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        // When the slide-down ends, the panel is made invisible, leaving it hidden once the
        // animation is cleared.
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {}
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                tabMenuLayout.setVisibility(View.INVISIBLE);
                tabMenuLayout.clearAnimation();
            }
        });

        // Assign OnCheckedChangeListener to the ToggleButton to display or hide the sliding tab
        final ToggleButton tabToggle = findViewById(R.id.tabmenu_toggle);
        // Checking the toggle slides the tab menu in; unchecking it slides the menu out.
        tabToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tabMenuLayout.startAnimation(slideInAnimation);
                } else {
                    tabMenuLayout.startAnimation(slideOutAnimation);
                }
            }
        });


        // Listener every imagebutton on bottom
        clickListener cl = new clickListener(getApplicationContext(),SearchByAlbum.this);
        // One shared listener handles the home, library, playlist and playing tabs. The search tab
        // is only marked as selected and gets no listener.
        cl.setUserLog(userId,logStatus);
        ImageButton buttonHome = findViewById(R.id.tab_home_melon);
        buttonHome.setOnClickListener(cl);
        ImageButton buttonLibrary = findViewById(R.id.tab_library_melon);
        buttonLibrary.setOnClickListener(cl);
        ImageButton buttonPlayList = findViewById(R.id.tab_playlist_melon);
        buttonPlayList.setOnClickListener(cl);
        ImageButton buttonPlaying = findViewById(R.id.tab_playing_melon);
        buttonPlaying.setOnClickListener(cl);
        ImageButton buttonSearch = findViewById(R.id.tab_search_melon);
        buttonSearch.setSelected(true);
	    
		// The int array takes the values offsetAlbum and limit hold at this moment, since Java
		// copies primitives into the array. The task is only executed in the artist branch below.
		taskArr2 = new MelonTaskArray2(this,SearchByAlbum.this, lv, names, "SearchAlbum", new Button[]{buttonPrev, buttonNext}, new int[]{offsetAlbum, limit});
		
		// With no artist, the first album page comes from a keyword search at offsetAlbum 0. With
		// an artist, the albums are loaded by the task, with artistId and limit passed in its
		// query string.
		if (artistId == 0) {
			LogWrapper.d(TAG,"Search by Album Default");
			SearchRequest request = new SearchRequest.Builder(keywordMapi)
					.setOffset(offsetAlbum)
					.setLimit(limit)
					.build();
			MelonRequestManager.getInstance().searchAlbum2(successSearchListener(), errorSearchListener(), request, REQUEST_TAG_SEARCHALBUM_PREV);
		} else {
			LogWrapper.i(TAG, "Search by Album From Artist");
			taskArr2.execute("http://api.music.example:8000/mapi/albums/by/artist", "&artistId="+artistId+"&limit="+limit, Melon.ClientType.C);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared main menu; items this screen does not use are removed in
		// onPrepareOptionsMenu.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Drops the add-song, create-playlist, sleep and scan-SD items each time the menu is
		// prepared.
		Utils.removeMenuItem(menu, R.id.menu_add_song,R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = true;
		// Home, setting, about and close go to MenuFunction; any other id falls to the base class,
		// and its answer is returned.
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
	
	/**
	 * In album mode Back just finishes. In song mode the activity restarts itself with CLEAR_TOP
	 * and the original extras, so the album list reloads from the keyword extra, not from the
	 * search box text.
	 */
	@Override
	public void onBackPressed() {
		LogWrapper.i(TAG, "onBackPressed");
		Bundle bundle = new Bundle();
    	bundle.putInt("userId", userId);
        bundle.putInt("logStatus", logStatus);
	    bundle.putString("keyword", keyword);
	    bundle.putInt("artistId", artistId);
	    bundle.putInt("searchBy", searchBy);
	    
	    if (logSearchAlbum == 0) {
	    	finish();
	    } else {
	    	bundle.putString("artistName", artistName);
	    	Intent myIntent = new Intent(this, SearchByAlbum.class);
	    	myIntent.putExtras(bundle);
	    	myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(myIntent);
	    }
	}

	/**
	 * On return to the song list, every selection is cleared through MenuFunction, and the action
	 * buttons are hidden if nothing remains selected.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (logSearchAlbum == 1) { //Song List
			menuFunction.doMenuDeselectAll(dataSelected, names, lv);
			if(dataSelected.size() == 0) {
    			buttonDownload.setVisibility(View.INVISIBLE);
    			buttonAdd.setVisibility(View.INVISIBLE);
    			buttonPlay.setVisibility(View.INVISIBLE);
    		} 
		}
	}

	/**
	 * Closes the progress dialog and cancels every tagged request before the activity is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (progressDialog.isShowing() && progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SEARCHALBUM_LOAD);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SEARCHALBUM_NEXT);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SEARCHALBUM_PREV);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SONGBYALBUM_LOAD);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SONGBYALBUM_NEXT);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SONGBYALBUM_PREV);
		super.onDestroy();
	}

	/**
	 * Non-cancelable with the retrieving-data message on every call; hiding only dismisses a
	 * dialog that is showing.
	 */
	private void showProgress(boolean show) {
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getApplicationContext().getString(R.string.retrieving_data));
		if (show) {
			progressDialog.show();
		} else {
			if (progressDialog.isShowing() && progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * A new listener is made per request, and it reads offsetAlbum when the response arrives, not
	 * when the request is sent.
	 */
	private Response.Listener<DataLists> successSearchListener() {
		return new Response.Listener<DataLists>() {
			@Override
			public void onResponse(DataLists response) {
				// Go on when the page has rows, or when the total is 0 (a real empty result that
				// shows "not found"). A nonzero total with an empty page falls to the alert below
				// and leaves the list as it was.
				if (!response.listData.isEmpty() || response.totalSize == 0) {
					names.clear();
					totalSizeAlbum = response.totalSize;
					shownOffsetAlbum = offsetAlbum;
					// Button visibility comes from the accepted offset: with total 45 and limit
					// 20, offset 20 shows Next (40 < 45) and Prev (0 is not below 0); offset 0
					// hides Prev.
					if (offsetAlbum + limit >= totalSizeAlbum) {
						buttonNext.setVisibility(View.GONE);
					} else {
						buttonNext.setVisibility(View.VISIBLE);
					}
					if (offsetAlbum - limit < 0) {
						buttonPrev.setVisibility(View.GONE);
					} else {
						buttonPrev.setVisibility(View.VISIBLE);
					}
					// A total of 0 shows "not found" and still installs an adapter over the
					// now-empty list, clearing the old rows from view.
					if (totalSizeAlbum == 0) {
						AlertDialog.Builder pesan = new AlertDialog.Builder(SearchByAlbum.this);
						pesan.setMessage(R.string.data_not_found)
								.setCancelable(false)
								.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) { }
								});
						AlertDialog alert = pesan.create();
						alert.show();
					} else {
						// Each album becomes a row with its name and id in the genre fields and
						// the album icon, the shape GenreAdapterAll displays.
						for (int i = 0; i < response.listData.size(); i++) {
							DataList dl = new DataList();
							dl.setGenreName(response.listData.get(i).albumName);
							dl.setGenreId(response.listData.get(i).albumId);
							dl.setImagelist(R.drawable.albums);
							names.add(dl);
						}
					}
					// A new adapter is set on every accepted page instead of refreshing the old
					// one.
					GenreAdapterAll adapter = new GenreAdapterAll(SearchByAlbum.this,names);
					adapter.notifyDataSetChanged();
					lv.setAdapter(adapter);
				} else {
					// A nonzero total with an empty page keeps the old rows and moves offsetAlbum
					// back to the page still on screen.
					offsetAlbum = shownOffsetAlbum;
					AlertDialog.Builder pesan = new AlertDialog.Builder(SearchByAlbum.this);
					pesan.setMessage(R.string.data_not_found)
							.setCancelable(false)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) { }
							});
					AlertDialog alert = pesan.create();
					alert.show();
				}
				// The progress dialog is closed on both branches.
				showProgress(false);
			}
		};
	}

	/**
	 * On failure the offset goes back to the shown page and the list is rebuilt from the unchanged
	 * names, then the helper's message is shown.
	 */
	private Response.ErrorListener errorSearchListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				offsetAlbum = shownOffsetAlbum;
				GenreAdapterAll adapter = new GenreAdapterAll(SearchByAlbum.this,names);
				adapter.notifyDataSetChanged();
				lv.setAdapter(adapter);
				String errorMsg = RequestErrorHelper.getMessage(error, SearchByAlbum.this);
				AlertDialog.Builder pesan = new AlertDialog.Builder(SearchByAlbum.this);
				pesan.setMessage(errorMsg)
						.setCancelable(false)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) { }
						});
				AlertDialog alert = pesan.create();
				alert.show();

			}
		};
	}

	/**
	 * Loads a page of an album's songs, from a tap or from paging, and switches the screen to song
	 * mode once a page is accepted.
	 */
	private Response.Listener<DataLists> successLoadSongAlbumListener() {
		return new Response.Listener<DataLists>() {
			@Override
			public void onResponse(DataLists response) {
				showProgress(false);
				// Same acceptance rule as the album handler. Here a nonzero total with an empty
				// page changes nothing, not offsetSong either, and shows no alert.
				if (!response.listData.isEmpty() || response.totalSize == 0) {
					logSearchAlbum = 1;
					names.clear();
					totalSizeSong = response.totalSize;
					// Song paging buttons follow the same arithmetic as album paging, using
					// offsetSong and totalSizeSong.
					shownOffsetSong = offsetSong;
					if (offsetSong + limit >= totalSizeSong) {
						buttonNext.setVisibility(View.GONE);
					} else {
						buttonNext.setVisibility(View.VISIBLE);
					}
					if (offsetSong - limit < 0) {
						buttonPrev.setVisibility(View.GONE);
					} else {
						buttonPrev.setVisibility(View.VISIBLE);
					}
					if (totalSizeSong == 0) {
						AlertDialog.Builder pesan = new AlertDialog.Builder(SearchByAlbum.this);
						pesan.setMessage(R.string.data_not_found)
								.setCancelable(false)
								.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) { }
								});
						AlertDialog alert = pesan.create();
						alert.show();
					} else {
						// keep songs that were already selected checked
						for (final DataList song : response.listData) {
							for (int i = 0; i < dataSelected.size(); i++) {
								if (dataSelected.get(i).songId == song.songId) {
									song.setCheckBefore(true);
								}
							}
							names.add(song);
						}
					}
					// The adapter receives offsetSong together with the page rows.
					SongAdapter adapter1 = new SongAdapter(SearchByAlbum.this, names, false, false, offsetSong);
					lv.setAdapter(adapter1);
				}
			}
		};
	}

	/**
	 * Restores the shown song offset. A 403 response goes to cekUser to sign in again; other
	 * errors show the helper's message.
	 */
	private Response.ErrorListener errorLoadSongAlbumListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				offsetSong = shownOffsetSong;
				String errorMsg = RequestErrorHelper.getMessage(error, SearchByAlbum.this);
				if (error.networkResponse != null && error.networkResponse.statusCode == 403) {
					//Need to Check user and pass
					cekUser();
				} else {
					AlertDialog.Builder pesan = new AlertDialog.Builder(SearchByAlbum.this);
					pesan.setMessage(errorMsg)
							.setCancelable(false)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) { }
							});
					AlertDialog alert = pesan.create();
					alert.show();
				}
			}
		};
	}
	
    /**
     * Opens the database, reads the first user row and either logs in again automatically or shows
     * the Login dialog, then closes the database.
     */
    public void cekUser() {
		dbHelper.open();
		Cursor cursor = dbHelper.getUser();
		
		// The cursor is handed to startManagingCursor only below API level 11.
		if (Build.VERSION.SDK_INT < 11) {
			startManagingCursor(cursor);
		}

		if (cursor.moveToFirst()) {
			// Reads columns 1, 2 and 7 of the first row as user, toEnc and the auto-login flag.
			String user = cursor.getString(1);
			String toEnc = cursor.getString(2);
			int autoLogin = cursor.getInt(7);
			LogWrapper.d(TAG,"Auto Login : "+cursor.getInt(7));
			// A flag of 1 sends the stored user and toEnc to authUser, with the Login object's
			// listeners handling the result. Any other value, or no user row, shows the Login
			// dialog instead.
			if (autoLogin == 1) {
		    	login = new Login(SearchByAlbum.this,SearchByAlbum.this, getClass(), 0, null);
		       	MelonRequestManager.getInstance().authUser(login.successLoginListener(), login.errorLoginListener(), user, toEnc, "melon.auth.user");
			} else {
				login = new Login(SearchByAlbum.this,SearchByAlbum.this, getClass(), 0, null);
				login.show();
			}
		} else {
			login = new Login(SearchByAlbum.this,SearchByAlbum.this, getClass(), 0, null);
			login.show();
		}
		dbHelper.close();
    }
}
