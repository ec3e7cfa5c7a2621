/*
 * Activity that runs a paged artist search and lists the matching artists. onCreate reads the
 * keyword and login state, URL-encodes the keyword and sends the first search; the search button
 * either repeats the artist search or hands the keyword to the song or album search activity. Next
 * and Prev move offset by limit and request that page, and the success listener rebuilds the list,
 * stores totalSize and shownOffset, and shows or hides the paging buttons. The error listener and
 * the empty-page case both restore offset to shownOffset. onDestroy cancels every pending request
 * by its tag.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvidor.bean.GenreAdapterAll;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.network.MelonRequestManager;
import com.lorvidor.network.RequestErrorHelper;
import com.lorvidor.network.RequestManager;
import com.lorvidor.network.request.SearchRequest;
import com.lorvidor.network.result.DataList;
import com.lorvidor.network.result.DataLists;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchByArtist extends BaseActivity {
	private static final String TAG = "SearchByArtist";
	
	/**
	 * Each request type has its own tag so onDestroy can cancel initial, next and previous page
	 * requests separately.
	 */
	private final String REQUEST_TAG_SEARCHARTIST_LOAD 	= "melon.search.artist.load";
	private final String REQUEST_TAG_SEARCHARTIST_NEXT  = "melon.search.artist.next";
	private final String REQUEST_TAG_SEARCHARTIST_PREV  = "melon.search.artist.previous";
	private ImageButton buttonDownload, buttonAdd;
	private Button buttonNext, buttonPrev;
	private MenuFunction menuFunction;
	private ListView lv;
	private ArrayList<DataList> names = new ArrayList<DataList>();
	private SharedPreferences pref;
	private EditText searchText;
	private Spinner searchType;
	private RelativeLayout atas, bawah;
	/**
	 * offset is the start of the page being requested, while shownOffset holds the start of the
	 * page on screen; totalSize comes from the last successful response and drives the paging
	 * buttons.
	 */
	int userId, logStatus, offset=0, limit=20, logSearchArtist=0, artistId=0, searchBy=0, totalSize = 0;
	private String keyword, keywordMapi;
	private ProgressDialog progressDialog = null;
	private int shownOffset = 0;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The title feature must be requested before setContentView, so this order is required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.songlistsearch);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		searchType = (Spinner) findViewById(R.id.searchType);
		int[] setting = Setting.getSetting(SearchByArtist.this);
		// The page size comes from the first entry of the stored settings and replaces the default
		// of 20.
		limit = setting[0];
		progressDialog = new ProgressDialog(this);
		lv = (ListView) findViewById(R.id.listSong);
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.types_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		searchType.setAdapter(adapter);
				
		Bundle bundle = getIntent().getExtras();
		pref = this.getSharedPreferences("login", Context.MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		// The launching intent must carry extras; with no bundle these reads would throw.
		keyword = bundle.getString("keyword");
		artistId = bundle.getInt("artistId");
		searchBy = bundle.getInt("searchBy");
		// The incoming searchBy value is used directly as the spinner position.
		searchType.setSelection(searchBy);
		
		menuFunction = new MenuFunction(this, SearchByArtist.this, userId, logStatus);
		
		searchText = (EditText) findViewById(R.id.searchText);
		searchText.setText(keyword);	
		
		buttonDownload = (ImageButton) findViewById(R.id.btn_download);
		buttonAdd = (ImageButton) findViewById(R.id.btn_add);
		buttonDownload.setVisibility(View.INVISIBLE);
		buttonAdd.setVisibility(View.INVISIBLE);
		bawah = (RelativeLayout) findViewById(R.id.layout_btn);
		bawah.setVisibility(View.GONE);
       
        LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView =  mInflater.inflate(R.layout.btn_nextprev, null,false);         
        // Next and Prev sit in a list footer, so they scroll with the results instead of being
        // fixed on screen.
        lv.addFooterView(footerView);    
        buttonNext = (Button) findViewById(R.id.next);
        buttonPrev = (Button) findViewById(R.id.prev);
        
        try {
			// UTF-8 is always supported, so the empty-keyword fallback only satisfies the checked
			// exception.
			keywordMapi = URLEncoder.encode(searchText.getText().toString().trim(),"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			keywordMapi = "";
		}  
        
        LogWrapper.d(TAG,"Keyword = " + keywordMapi);
        
        showProgress(true);
	    // The first request sets only the limit, no explicit offset, matching offset starting at
	    // 0.
	    SearchRequest request = new SearchRequest.Builder(keywordMapi)
		.setLimit(limit)
		.build();
	    MelonRequestManager.getInstance().searchArtist2(successSearchListener(),errorSearchListener(),request,REQUEST_TAG_SEARCHARTIST_LOAD);
		
		Button buttonss = (Button) findViewById(R.id.searchButton);
		buttonss.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			    imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);				
					
				// The choice is made by the spinner's display text, so renaming the array entries
				// changes the routing.
				if(searchType.getSelectedItem().toString().equalsIgnoreCase("Song")){
					Bundle bundle = new Bundle();
					bundle.putString("keyword",searchText.getText().toString());
					bundle.putInt("userId", userId);
					bundle.putInt("searchBy", 1);
					bundle.putInt("logStatus", logStatus);
					Intent myIntent = new Intent(v.getContext(), Search.class);
					myIntent.putExtras(bundle);
					// CLEAR_TOP plus finish replaces this screen with the song search rather than
					// stacking a new one on it.
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(myIntent);
					finish();
				}else if(searchType.getSelectedItem().toString().equalsIgnoreCase("Artist")){
					// A new artist search restarts paging at the first page before sending the
					// request.
					logSearchArtist = 0;
					offset = 0;
					try {
						keywordMapi = URLEncoder.encode(searchText.getText().toString().trim(),"UTF-8");
					} catch (UnsupportedEncodingException e1) {
						keywordMapi = "";
					}
			        showProgress(true);
				    SearchRequest request = new SearchRequest.Builder(keywordMapi)
					.setLimit(limit)
					.build();
				    MelonRequestManager.getInstance().searchArtist2(successSearchListener(),errorSearchListener(),request,REQUEST_TAG_SEARCHARTIST_LOAD);    
				}else{
					Bundle bundle = new Bundle();					
					bundle.putString("keyword",searchText.getText().toString());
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
		
	    lv.setOnItemClickListener(new OnItemClickListener(){
	    	 @Override
	    	  public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {
	    	                
	    	    Object o = arg0.getAdapter().getItem(position);
	    	    // The footer row holds no DataList, so a tap on Next/Prev space yields null here
	    	    // and is ignored by the check below.
	    	    DataList pilihan = (DataList) o;
	    	    // Only fills in the row data when the clicked row has a view and data. searchBy 0 is
	    	    // passed on to SearchByAlbum.
	    	    if(view != null && pilihan != null) {
		    	    	Bundle bundle = new Bundle();
					bundle.putString("keyword",searchText.getText().toString());
					bundle.putInt("userId", userId);
					bundle.putInt("logStatus", logStatus);
					bundle.putInt("searchBy", 0);
					// The success listener stores each artist's name and id in the genre fields,
					// so they are read back from there.
					bundle.putString("artistName", pilihan.getGenreName());
					bundle.putInt("artistId", pilihan.getGenreId());
					LogWrapper.d(TAG,"Selected Artist Name : " + pilihan.getArtistName());
					Intent myIntent = new Intent(SearchByArtist.this, SearchByAlbum.class);
					myIntent.putExtras(bundle);
					startActivity(myIntent);
	           }
	    	 }
		}); 
		
	    buttonNext.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The offset moves forward one page first; the request is sent only if the new
				// start is still inside totalSize. With limit 20 and totalSize 45, offset 40 is
				// requested but 60 is not.
				offset += limit;
				if(offset < totalSize)
				{
					SearchRequest request = new SearchRequest.Builder(keywordMapi)
							.setOffset(offset)
							.setLimit(limit)
							.build();
					MelonRequestManager.getInstance()
					.searchArtist2(
							successSearchListener(), errorSearchListener(),
							request, REQUEST_TAG_SEARCHARTIST_NEXT);
				}
				
				
			}
		});	    
	    // Both paging buttons start hidden and are shown only by the success listener once
	    // totalSize is known.
	    buttonNext.setVisibility(View.GONE);
	    
	    buttonPrev.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// The offset moves back one page; a start below zero sends no request.
				offset -= limit;
				if(offset >= 0)
				{
					SearchRequest request = new SearchRequest.Builder(
							keywordMapi).setOffset(offset)
							.setLimit(limit).build();
					MelonRequestManager.getInstance().searchArtist2(
							successSearchListener(), errorSearchListener(),
							request, REQUEST_TAG_SEARCHARTIST_PREV);					
				}
				
			}
		});	    
	    buttonPrev.setVisibility(View.GONE);    
		final LinearLayout tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu);	    

		   final Animation animIn = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
	       animIn.setAnimationListener(new AnimationListener(){
	            public void onAnimationStart(Animation _animation) {}
	            public void onAnimationRepeat(Animation _animation) {}
	            // The tab menu's visibility is set only when the slide finishes, and clearing the
	            // animation keeps it from snapping back.
	            public void onAnimationEnd(Animation _animation) {
	            tabMenuLayout.setVisibility(View.VISIBLE);
	            tabMenuLayout.clearAnimation(); }});
	       
	       final Animation animOut = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
	       animOut.setAnimationListener(new AnimationListener(){
	            public void onAnimationStart(Animation _animation) {}
	            public void onAnimationRepeat(Animation _animation) {}
	            public void onAnimationEnd(Animation _animation) {
	            tabMenuLayout.setVisibility(View.INVISIBLE);
	            tabMenuLayout.clearAnimation(); }});
	    
	    ToggleButton tabToggle = (ToggleButton) findViewById(R.id.tabmenu_toggle);
	    
	    tabToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
	            if (isChecked) {
	            		tabMenuLayout.startAnimation(animIn);
	            } else {
	            		tabMenuLayout.startAnimation(animOut);
	            }
	        }
	    });
	    // One shared listener, given the user id and login state, handles the home, library,
	    // playlist and playing tabs.
	    clickListener cl = new clickListener(getApplicationContext(),this);
	    cl.setUserLog(userId, logStatus);
	    ImageButton buttonHome = (ImageButton) findViewById(R.id.tab_home_melon);
	    buttonHome.setOnClickListener(cl);
	    ImageButton buttonLibrary = (ImageButton) findViewById(R.id.tab_library_melon);
	    buttonLibrary.setOnClickListener(cl);
	    ImageButton buttonPlaylist = (ImageButton) findViewById(R.id.tab_playlist_melon);
	    buttonPlaylist.setOnClickListener(cl);
	    ImageButton buttonPlaying = (ImageButton) findViewById(R.id.tab_playing_melon);
	    buttonPlaying.setOnClickListener(cl);
	    ImageButton buttonSearch = (ImageButton) findViewById(R.id.tab_search_melon);
	    // The search tab gets no listener; it is only marked selected to show the current screen.
	    buttonSearch.setSelected(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu, menu);
	    return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Menu Options item yang tidak diinginkan akan di hilangkan di sini
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled menu ids return true; any other id falls through to the superclass result.
		boolean result = true;
		
		switch(item.getItemId()) {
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
	@Override
	protected void onDestroy() {
		// Cancel request 		
		if(progressDialog.isShowing() && progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Cancelling by all three tags stops late responses from touching views of a destroyed
		// activity.
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SEARCHARTIST_LOAD);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SEARCHARTIST_NEXT);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_SEARCHARTIST_PREV);
			
		super.onDestroy();
	}
	
	private void showProgress(boolean show){		
		// Cancelable and message are reset on every call, so show and hide share one dialog set up
		// the same way.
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
	 * A fresh listener is built per request, but all share this activity's names, offset and view
	 * state.
	 */
	private Response.Listener<DataLists> successSearchListener() {
        return new Response.Listener<DataLists>() {
            @Override
            public void onResponse(DataLists response) {
                		// An empty page with a nonzero total means the requested offset ran past
                		// the results; offset goes back to the page still shown and the old rows
                		// stay.
                		if(response.listData.isEmpty() && response.totalSize!=0){
                			offset = shownOffset;
         					AlertDialog.Builder pesan = new AlertDialog.Builder(SearchByArtist.this);
        					pesan.setMessage(R.string.data_not_found)
        					.setCancelable(false)
        					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        						@Override
        						public void onClick(DialogInterface dialog, int id) {
        						}
        					});
        					AlertDialog alert = pesan.create();
        					alert.show();
                		}else{             
		            		// Every shown page clears the rows first, so the list only ever
		            		// holds the latest page.
		            		names.clear();
		            		// totalSize and shownOffset are updated only here, so they always
		            		// describe the page just drawn.
		            		totalSize = response.totalSize;                		
		            		shownOffset = offset;
		                    // Next shows while more rows follow: offset 0, limit 20, total 45
		                    // gives 20 < 45, visible; offset 40 gives 60 >= 45, hidden.
		                    if((offset+limit) >= totalSize)
		                    {
		                    	buttonNext.setVisibility(View.GONE);
		                    }else{
		                    	buttonNext.setVisibility(View.VISIBLE);
		                    }
		                    // Prev shows only when a full page lies before this one: offset 20
		                    // gives 0, visible; offset 0 gives -20, hidden.
		                    if((offset-limit) < 0)
		                    {
		                    	buttonPrev.setVisibility(View.GONE);
		                    }else{
		                    	buttonPrev.setVisibility(View.VISIBLE);	                    	
		                    }
		                    // A zero total shows the not-found alert and leaves the cleared list
		                    // empty.
		                    if(totalSize == 0){
		                    	AlertDialog.Builder pesan = new AlertDialog.Builder(SearchByArtist.this);
		        					pesan.setMessage(R.string.data_not_found)
		        					.setCancelable(false)
		        					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		        						@Override
		        						public void onClick(DialogInterface dialog, int id) {
		        							
		        						}
		        					});
		        					AlertDialog alert = pesan.create();
		        					alert.show();
		                    }else{
		                    	for(int i=0; i<(response.listData.size()) ; i++){
		    		     			DataList dl = new DataList();
		    		     			// Each artist is copied into a DataList with the artist icon,
		    		     			// using the genre fields that the adapter and the item click
		    		     			// read.
		    		     			dl.setGenreName(response.listData.get(i).artistName);
		    		     			dl.setGenreId(response.listData.get(i).artistId);
		    		     			dl.setImagelist(R.drawable.artists);
		    		     			names.add(dl);
		    		     		}
		    		     		
		                    }
		                    // A new adapter is set on each response instead of updating the old
		                    // one, so the list is rebuilt from names.
		                    GenreAdapterAll adapter = new GenreAdapterAll(SearchByArtist.this,names);
							adapter.notifyDataSetChanged();
		                    lv.setAdapter(adapter);                    
                		}
						// The progress dialog is hidden on both branches, including paging
						// requests that never showed it.
						showProgress(false);	            	
            }
        };
    }
    

	private Response.ErrorListener errorSearchListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                // A failed page request rolls offset back so the next Next or Prev counts from the
                // page still on screen.
                offset = shownOffset;
                // The adapter is rebuilt from the unchanged names, so the previous page stays
                // visible under the error alert.
                GenreAdapterAll adapter = new GenreAdapterAll(SearchByArtist.this,names);
				adapter.notifyDataSetChanged();
                lv.setAdapter(adapter);
				
                // RequestErrorHelper turns the Volley error into the message shown to the user.
                String errorMsg = RequestErrorHelper.getMessage(error, SearchByArtist.this);
  	            AlertDialog.Builder pesan = new AlertDialog.Builder(SearchByArtist.this);
  	            pesan.setMessage(errorMsg)
  	            .setCancelable(false)
  	            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
  	            	@Override
  	            	public void onClick(DialogInterface dialog, int id) { }  
  	            });
  	            AlertDialog alert = pesan.create();
  	            alert.show();
                
            }
        };
    }
	
}
