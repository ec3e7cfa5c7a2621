/*
 * Runs a paged song search against a remote service and shows the results as a checkable list,
 * from which the user can download, add to a playlist or play the chosen songs. A keyword arrives
 * from the starting intent or the search field, is URL-encoded into keywordMapi, and goes out as a
 * SearchRequest built from offset and limit. The success listener rebuilds names, records
 * totalSize and shownOffset, and decides whether Next and Prev show; the error listener puts
 * offset back to shownOffset. The selection in dataSelected outlives page changes and is re-marked
 * on rows that come back, while choosing Artist or Album in the spinner hands the keyword to
 * another activity and finishes this one.
 */
package com.lorvidor.http;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Search extends BaseActivity {
    
    /** TAG for class name, used for logging */ 
    private static final String TAG = "Search";
    
    /**
     * Each request gets one of these three tags by the way it was started (first load, next page,
     * previous page), and onDestroy cancels pending requests under all three.
     */
    private final String REQUEST_TAG_SEARCHSONG_LOAD = "melon.search.song.load";
    private final String REQUEST_TAG_SEARCHSONG_NEXT = "melon.search.song.next";
    private final String REQUEST_TAG_SEARCHSONG_PREV = "melon.search.song.previous";
    private MelonTask task;
    /**
     * Rows behind the list adapter; cleared and refilled on each successful response that carries
     * rows, and indexed by list position in the item click handler.
     */
    private ArrayList <DataList> names = new ArrayList<DataList>();        
    /**
     * Songs the user has checked; it is not cleared by paging, so picks from several pages add up,
     * and the play handler treats its first entry as the song to start with.
     */
    private ArrayList <DataList> dataSelected = new ArrayList<DataList>();
    private ArrayList <DataList> playList = new ArrayList<DataList>();
    /**
     * Start index of the page being asked for; Next and Prev move it before the reply arrives, and
     * it is reset to shownOffset when a request fails or comes back empty.
     */
    private int offset = 0;
    /**
     * Page size; 20 only until onCreate replaces it with the first value from Setting.getSetting.
     */
    private int limit = 20;
    private ImageButton buttonDownload;    
    private ImageButton buttonAdd;
    private ImageButton buttonPlay;    
    private Button buttonNext;
    private Button buttonPrev;
    private EditText searchText;
    private Spinner searchType;
    private int searchBy = 1;
    private String keyword;
    private String albumName;
    
    /** URL-encoded search keyword */
    private String keywordMapi;
    
    private SharedPreferences pref;     
    private MenuFunction menuFunction;
    private String songId;
    private int userId;
    private int logStatus;
    private TodoDbAdapter dbHelper;    
    private ListView lv;
    /**
     * Total result count the server reported for the current keyword; Next compares the new offset
     * with it and the success listener uses it to show or hide Next.
     */
    private int totalSize = 0;
    /**
     * Offset of the page now on screen, kept as the value to roll offset back to.
     */
    private int shownOffset = 0;
    
    private ProgressDialog progressDialog = null;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        dbHelper = new TodoDbAdapter(this);
        pref = getSharedPreferences("login",MODE_PRIVATE);
         
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);                        
        setContentView(R.layout.songlistsearch);
        // Keeps the soft keyboard closed when the screen opens, even though a search field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
             

        searchType = (Spinner) findViewById(R.id.searchType);
        searchType.setPromptId(R.string.spinner_search_type_prompt);
        // limit is set here, before any request is built below, so the first search already uses
        // the configured page size.
        this.limit = Setting.getSetting(this)[0];
        progressDialog = new ProgressDialog(this);                
       lv = (ListView) findViewById(R.id.listSong);                    
       
        LayoutInflater inflater = (LayoutInflater)   getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Next and Prev live in this footer, so they appear after the last row of results instead
        // of in the fixed layout.
        View footerView = inflater.inflate(R.layout.btn_nextprev,null, false);
        lv.addFooterView(footerView);
        
        buttonNext = (Button) findViewById(R.id.next);
        buttonPrev = (Button) findViewById(R.id.prev);
        buttonDownload = (ImageButton) findViewById(R.id.btn_download);
        buttonAdd = (ImageButton) findViewById(R.id.btn_add);
        buttonPlay = (ImageButton) findViewById(R.id.btn_play2);
        // Download and Add stay hidden until the item click handler sees a first selection.
        buttonDownload.setVisibility(View.INVISIBLE);
        buttonAdd.setVisibility(View.INVISIBLE);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.types_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        searchType.setAdapter(adapter);            
        // searchBy still holds its field default of 1 here, because the extras are read only a few
        // lines later.
        searchType.setSelection(searchBy);
        
        // The activity expects extras: searchBy, keyword and albumName are read from the starting
        // intent without a null check on the bundle.
        final Bundle bundle =   getIntent().getExtras();
        pref = getSharedPreferences("login", MODE_PRIVATE);
        userId = pref.getInt("userId", 0);
        logStatus = pref.getInt("logStatus", 0);
        this.searchBy = bundle.getInt("searchBy");
        this.keyword = bundle.getString("keyword");
        this.albumName = bundle.getString("albumName");
        this.menuFunction = new MenuFunction(this, this, userId, logStatus);
         
        searchText = (EditText) findViewById(R.id.searchText);
        searchText.setText(this.keyword);
        
        try {
            // URLEncoder with UTF-8 turns the trimmed text into a query-safe value, for example
            // "rock band" becomes "rock+band"; UTF-8 is always supported by Java, so the
            // empty-string fallback is not expected to run.
            keywordMapi  = URLEncoder.encode(searchText.getText().toString().trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            keywordMapi  = "";
        }
        
        LogWrapper.d(TAG, "Keyword = " + keywordMapi);
    
        // A search starts on its own only when a keyword was passed in, and it always asks for the
        // first page because offset is still 0.
        if (this.keyword != null) {                
            showProgress(true);
            SearchRequest request = new SearchRequest.Builder(keywordMapi)
                .setOffset(this.offset)
                .setLimit(this.limit)
                .build();
                            
            MelonRequestManager.getInstance().searchSong2(successSearchListener(), errorSearchListener(),
                    request, REQUEST_TAG_SEARCHSONG_LOAD);                        
        }
        
        Button buttonss = (Button) findViewById(R.id.searchButton);
        // Starts a fresh search: clears the selection, resets offset to 0 and hides the action
        // buttons, then routes by the spinner's visible label, compared without regard to case, so
        // "Song" searches here, "Artist" opens SearchByArtist and any other label opens
        // SearchByAlbum.
        buttonss.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //----- Hide Keyboard after search
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);                
                // --------------                                
                dataSelected.clear();    
                
                offset = 0;
                buttonDownload.setVisibility(View.INVISIBLE);
                buttonAdd.setVisibility(View.INVISIBLE);
                buttonPlay.setVisibility(View.INVISIBLE);
 
                try {                    
                  keywordMapi  = URLEncoder.encode(searchText.getText().toString().trim(), "UTF-8");                    
                } catch (UnsupportedEncodingException e) {
                  keywordMapi = "";
                }
                LogWrapper.d(TAG, "Keyword = " + keywordMapi);
                  
                if (searchType.getSelectedItem().toString().equalsIgnoreCase("Song")) {
                    showProgress(true);                                        
                    SearchRequest request = new SearchRequest.Builder(keywordMapi)
                        .setOffset(offset)
                        .setLimit(limit)
                        .build();
                                    
                    MelonRequestManager.getInstance().searchSong2(successSearchListener(), errorSearchListener(),
                            request, REQUEST_TAG_SEARCHSONG_LOAD);
                } else if (searchType.getSelectedItem().toString().equalsIgnoreCase("Artist")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("keyword", searchText.getText().toString());
                    bundle.putInt("userId", userId);
                    // searchBy 0 for the artist screen and 2 for the album screen are the values
                    // handed on in the extras.
                    bundle.putInt("searchBy", 0);
                    bundle.putInt("logStatus", logStatus);                
                    Intent myIntent = new Intent(v.getContext(), SearchByArtist.class);
                    myIntent.putExtras(bundle);
                    // CLEAR_TOP together with finish() keeps this screen from staying under the
                    // new search screen on the back stack.
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(myIntent);
                    finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("keyword", searchText.getText().toString());
                    bundle.putInt("userId", userId);
                    bundle.putInt("searchBy", 2);
                    bundle.putInt("logStatus", logStatus);
                    Intent myIntent = new Intent(v.getContext(), SearchByAlbum.class);
                    myIntent.putExtras(bundle);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(myIntent);
                    finish();
                }
            }
        });
        // Both paging buttons stay hidden until a response shows there is a neighbouring page.
        buttonNext.setVisibility(View.GONE);
        buttonPrev.setVisibility(View.GONE);            
        buttonNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With limit 20 and totalSize 45, pressing Next on offset 20 gives 40, which is
                // below 45, so page three is requested; from 40 it gives 60 and no request is
                // sent.
                offset = offset + limit; 
                if (offset < totalSize) {
                    showProgress(true);                  
                    SearchRequest request = new SearchRequest.Builder(keywordMapi)
                        .setOffset(offset)
                        .setLimit(limit)
                        .build();
                                    
                    MelonRequestManager.getInstance().searchSong2(successSearchListener(), errorSearchListener(),
                        request, REQUEST_TAG_SEARCHSONG_NEXT);
                }
            }
        });
       
        buttonPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                
                // Going back from offset 20 gives 0 and loads the first page; the check keeps a
                // negative offset from ever being sent.
                offset = offset - limit;                
                if (offset >= 0) {
                    showProgress(true);
                    
                    SearchRequest request = new SearchRequest.Builder(keywordMapi)
                        .setOffset(offset)
                        .setLimit(limit)
                        .build();
                                    
                    MelonRequestManager.getInstance().searchSong2(successSearchListener(), errorSearchListener(),
                        request, REQUEST_TAG_SEARCHSONG_PREV);
                }
            }                       
        });
        
        // Toggles the tapped row's checkbox and keeps three things in step: the checkbox,
        // membership in dataSelected and the row's checkBefore flag in names, fading the action
        // buttons in on the first pick and out when the last one is removed.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            RelativeLayout rowLayout;            
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                    long arg3) {                                
                Object o = arg0.getAdapter().getItem(position);                                                  
                DataList pilihan = (DataList) o;
                // The null check skips taps on rows that carry no item.
                if (view != null && o != null) {
                    rowLayout = (RelativeLayout) view;
                    CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);                    
                    if (checkbox.isChecked()) {
                        checkbox.setChecked(false);
                        // ArrayList.remove(Object) finds the entry through DataList.equals.
                        dataSelected.remove(pilihan);                        
                        // position indexes names directly, which holds because the list has a
                        // footer but no header row.
                        names.get(position).setCheckBefore(false);                                                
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
                       LogWrapper.d(TAG, "Selected Data Added : " + pilihan.getSongId());
                    }
                }
            }
            
        });
        
        //------------------------
        // Click on Download Button
        //------------------------
        buttonDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {                                                    
                // The login state is read from preferences at click time instead of from the
                // userId field set in onCreate, so a change made after the screen opened is seen
                // here; a value of 0 or below gets the login prompt.
                if (getSharedPreferences("login",MODE_PRIVATE).getInt("userId", 0) <= 0) {
                    AlertDialog.Builder pesan = new AlertDialog.Builder(Search.this);
                    pesan.setMessage(R.string.login_required_msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Login login = new Login(Search.this,Search.this,Search.class,0,null);
                            login.show();                                                                                                
                        }
                    });
                    AlertDialog alert = pesan.create();
                    alert.show();
                } else {                
                    // The DownloadBox instance is not kept; it receives the current selection and
                    // the user id read at click time.
                    new DownloadBox(dataSelected,Search.this,Search.this,getSharedPreferences("login",MODE_PRIVATE).getInt("userId", 0));                                
                }
            }
        });

        //---------------------
        // Click on Add Button
        //---------------------
        buttonAdd.setOnClickListener(new View.OnClickListener() {                    
            public void onClick(View v) {                                                              
                if (getSharedPreferences("login",MODE_PRIVATE).getInt("userId", 0) <= 0) {
                    AlertDialog.Builder pesan = new AlertDialog.Builder(Search.this);
                    pesan.setMessage(R.string.login_required_msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Login login = new Login(Search.this,Search.this,Search.class,0,null);
                            login.show();                                                                                                
                        }
                    });
                    AlertDialog alert = pesan.create();
                    alert.show();
                } else {                
                    // A new MenuFunction is built with values read from preferences now, instead
                    // of reusing the one made in onCreate with the values from startup.
                    new MenuFunction(Search.this,Search.this,getSharedPreferences("login",MODE_PRIVATE).getInt("userId", 0),getSharedPreferences("login",MODE_PRIVATE).getInt("logStatus", 0))
                            .doMenuAddToPlaylist(getClass(),playList,dataSelected,songId);
                }
            }
        });
        
        buttonPlay.setOnClickListener(new View.OnClickListener() {                       
            // Reads dataSelected.get(0) for the extras, so it needs at least one selected song;
            // the first pick becomes the starting track and every pick is queued.
            public void onClick(View v) {
            
                Bundle bundle = new Bundle();
                bundle.putInt("userId", userId);
                bundle.putInt("logStatus", logStatus);
                bundle.putInt("pos", 0);
                bundle.putInt("songId", dataSelected.get(0).getSongId());
                bundle.putInt("albumID", dataSelected.get(0).getAlbumId());
                bundle.putInt("playTime", dataSelected.get(0).getPlaytime());
                bundle.putInt("restart", 1);                    
                bundle.putString("songName", dataSelected.get(0).getSongName());
                bundle.putString("albumName", dataSelected.get(0).getAlbumName());
                bundle.putString("artistName", dataSelected.get(0).getArtistName());                
                
                //----------------------------------------------------------
                // 1. Clear Old Playing List
                //----------------------------------------------------------           
                dbHelper.open();                          
                // The old playing table is emptied first so the new queue holds only the current
                // selection.
                dbHelper.deleteAllPlaying();
                dbHelper.close();
         
                //----------------------------------------------------------
                // 2. Insert new list to table playing
                //----------------------------------------------------------
                for (int i = 0; i < dataSelected.size(); i++) {
                    dbHelper.open();
                    dbHelper.addPlaying(dataSelected.get(i).getSongId(),
                            dataSelected.get(i).getSongName(),
                            0,
                            dataSelected.get(i).getArtistName(),
                            0,                            
                            "",
                            dataSelected.get(i).getAlbumId(),
                            dataSelected.get(i).getAlbumName(),
                            dataSelected.get(i).getPlaytime(),1,i);
                    dbHelper.close();
                }
                
                LogWrapper.d(TAG, "TextLyric = " + dataSelected.get(0).getSlfLyricYN());
                Intent myIntent = new Intent(Search.this, StreamingDummy.class);
                myIntent.putExtras(bundle);
                startActivity(myIntent);
            }
        });
        
        // The tab menu slides in or out with the toggle; visibility is set only when an animation
        // ends, and clearAnimation drops the finished animation so the view rests in its final
        // state.
        ViewGroup tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu);

        Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                tabMenuLayout.setVisibility(View.VISIBLE);
                tabMenuLayout.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        Animation slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                tabMenuLayout.setVisibility(View.INVISIBLE);
                tabMenuLayout.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        ToggleButton tabToggle = (ToggleButton) findViewById(R.id.tabmenu_toggle);
        tabToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tabMenuLayout.startAnimation(slideInAnimation);
                } else {
                    tabMenuLayout.startAnimation(slideOutAnimation);
                }
            }
        });

        // One shared listener serves all the bottom tab buttons and gets the user id and login
        // status read from preferences in onCreate.
        clickListener cl = new clickListener(this.getApplicationContext(),this);
        cl.setUserLog(userId, logStatus);
        
        ((ImageButton) findViewById(R.id.tab_home_melon)).setOnClickListener(cl);
        ((ImageButton) findViewById(R.id.tab_library_melon)).setOnClickListener(cl);                        
        ((ImageButton) findViewById(R.id.tab_playlist_melon)).setOnClickListener(cl);        
        ((ImageButton) findViewById(R.id.tab_playing_melon)).setOnClickListener(cl);            
        ImageButton buttonSearch = (ImageButton) findViewById(R.id.tab_search_melon);
        // Marks the search tab as the current one.
        buttonSearch.setSelected(true);
            
    }    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
          getMenuInflater().inflate(R.menu.main_menu, menu);
          return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Drops the menu entries that have no use on this screen before the menu is shown.
        Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      boolean result = true;

      // Only home, setting, about and close are handled here; any other item goes to the
      // superclass and its return value is passed on.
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
    protected void onResume() {
        super.onResume();
        
        // Coming back to the screen runs the deselect-all routine on the selection, the rows and
        // the list, and the action buttons are hidden if nothing is left selected.
        menuFunction.doMenuDeselectAll(dataSelected, names, lv);
        if ((dataSelected.size() == 0)) {            
                buttonDownload.setVisibility(View.INVISIBLE);
                buttonAdd.setVisibility(View.INVISIBLE);
                buttonPlay.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away, since a dialog still showing on a
        // destroyed activity leaks its window.
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Cancels pending requests under all three tags, including paging requests still in
        // flight.
        RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SEARCHSONG_LOAD);
        RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SEARCHSONG_NEXT);
        RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SEARCHSONG_PREV);
        super.onDestroy();
    }
    
    /**
     * The dialog is made non-cancelable and given its message on every call; false only dismisses
     * a dialog that is showing, so a second call with false does nothing.
     */
    private void showProgress(boolean show) {
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getApplicationContext().getString(R.string.retrieving_data));
        if (show) {            
            progressDialog.show();
        } else if (progressDialog.isShowing() && progressDialog != null){
            progressDialog.dismiss();
        }
    }

    private Response.Listener <DataLists> successSearchListener() {
        return new Response.Listener<DataLists>() {
            
            @Override
            public void onResponse(DataLists response) {
                // No rows but a nonzero total, for example asking for offset 60 when the total is
                // 45, leaves the current page and its buttons as they are and only rolls offset
                // back and shows "not found".
                if (response.listData.isEmpty() && (response.totalSize != 0)) {
                    offset = shownOffset;
                    AlertDialog.Builder pesan = new AlertDialog.Builder(Search.this);
                    pesan.setMessage(R.string.data_not_found)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {                                                                                                                 
                        }
                    });
                    AlertDialog alert = pesan.create();
                    alert.show();
                } else {
                    // The backing list is emptied here, before any new rows are added.
                    names.clear();
                    // totalSize and shownOffset change only on this path, so a failed or empty
                    // reply keeps the last good values.
                    totalSize = response.totalSize;
                    shownOffset = offset;
                    // With limit 20 and totalSize 45: at offset 0 Next shows and Prev hides, at
                    // offset 20 both show, and at offset 40 the sum 60 is at least 45, so Next
                    // hides while Prev shows.
                    if (offset+limit >= totalSize) {
                        buttonNext.setVisibility(View.GONE);
                    } else  {
                        buttonNext.setVisibility(View.VISIBLE);
                    }
                    
                    if (offset - limit < 0) {
                        buttonPrev.setVisibility(View.GONE);
                    } else  {
                        buttonPrev.setVisibility(View.VISIBLE);
                    }
                 
                    // A zero total means the keyword matched nothing: names stays cleared and the
                    // list gets an empty adapter below.
                    if (totalSize == 0) {
                        AlertDialog.Builder pesan = new AlertDialog.Builder(Search.this);
                        pesan.setMessage(R.string.data_not_found)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {                                                                                                                 
                            }
                        });
                        AlertDialog alert = pesan.create();
                        alert.show();                    
                    } else {
                        for (DataList song : response.listData) {
                            // Songs picked on earlier pages are re-checked when they come back,
                            // matched by songId with ==, so the checkboxes agree with
                            // dataSelected.
                            for (int i = 0; i < dataSelected.size(); i++) {
                                if (dataSelected.get(i).songId == song.songId) {
                                    song.setCheckBefore(true);
                                }
                            } 
                            names.add(song);
                        }
                    }
                    
                    // A new adapter is built on every successful page and also receives the page's
                    // offset.
                    SongAdapter adapter = new SongAdapter(Search.this, names, false, false, offset);
                    lv.setAdapter(adapter);
                }
                // Runs on both success paths, so the dialog opened by showProgress(true) is always
                // closed here.
                showProgress(false); 
            }
        };
    }
    
    
    private Response.ErrorListener errorSearchListener() {
        return new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                // Besides hiding the dialog, offset goes back to shownOffset, undoing the step
                // Next or Prev made before the request, so the next click starts from the page on
                // screen.
                showProgress(false);  
                offset = shownOffset;
                // The text for the dialog comes from RequestErrorHelper, based on the Volley
                // error.
                String errorMsg = RequestErrorHelper.getMessage(error, Search.this);                
                AlertDialog.Builder pesan = new AlertDialog.Builder(Search.this);
                pesan.setMessage(errorMsg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {                                                                                                                 
                    }
                });
                AlertDialog alert = pesan.create();
                alert.show();                                 
            }
        };
    }
    
}
