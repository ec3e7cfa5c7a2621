/*
 * Lists the signed-in user's playlists one page at a time, fetched through MelonRequestManager
 * with an offset and a limit, and opens the song list of a tapped playlist. offset holds the page
 * being requested, shownOffset holds the page last displayed, and totalSize holds the count
 * reported by the server. The Next and Prev buttons move offset before sending a request, and the
 * response listeners either commit it to shownOffset or roll it back. Each request carries a tag
 * so onDestroy can cancel whatever is still pending. A long press offers rename, delete and share
 * through MenuFunction.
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
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvidor.bean.PlayListAdapter;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.network.MelonRequestManager;
import com.lorvidor.network.RequestErrorHelper;
import com.lorvidor.network.RequestManager;
import com.lorvidor.network.request.MyPlaylistsRequest;
import com.lorvidor.network.result.DataList;
import com.lorvidor.network.result.DataLists;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.R;

import java.util.ArrayList;

public class MyPlayList extends BaseActivity {
	private ListView lv;
	private MenuFunction menuFunction;
	private SharedPreferences prefs;
	private int userId;
	private int logStatus;
	/**
	 * Each request kind has its own tag, and onDestroy cancels pending requests under all three.
	 */
	private final String REQUEST_TAG_MYPLAYLIST_LOAD = "melon.playlist.my.load";
	private final String REQUEST_TAG_MYPLAYLIST_NEXT = "melon.playlist.my.next";
	private final String REQUEST_TAG_MYPLAYLIST_PREV = "melon.playlist.my.previous";
	private static final String TAG = "MyPlaylist";
	private ArrayList<DataList> names = new ArrayList<DataList>();
	/**
	 * offset is the first row of the page being requested and may run ahead of what is shown until
	 * a response arrives.
	 */
	private int offset = 0;
	/**
	 * The page size, used both in the request and in the Next/Prev visibility checks.
	 */
	private int limit = 20;
	/**
	 * The total row count taken from the last successful non-empty response; Next compares against
	 * it.
	 */
	private int totalSize = 0;
	/**
	 * The offset of the page currently displayed; a failed or empty fetch restores offset to this
	 * value.
	 */
	private int shownOffset = 0;
	private Button buttonNext;
	private Button buttonPrev;
	/**
	 * One dialog instance is reused for every request and is shown and dismissed through
	 * showProgress.
	 */
	private ProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.songlist_playlist);

		// Hilangkan Melon Powered
		findViewById(R.id.melonpowered).setVisibility(View.GONE);

		// Tampilkan textview Menu Label
		TextView title = (TextView) findViewById(R.id.menulabel);
		title.setText(R.string.melon_playlist);
		title.setVisibility(View.VISIBLE);

		lv = (ListView) findViewById(R.id.listSong);
		prefs = getSharedPreferences("login", 0);
		userId = prefs.getInt("userId", 0);
		logStatus = prefs.getInt("logStatus", 0);

		menuFunction = new MenuFunction(this, this, userId, logStatus);

		progressDialog = new ProgressDialog(this);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The Next/Prev buttons live in this footer row at the end of the list rather than in the
		// activity layout.
		View footerView = inflater.inflate(R.layout.btn_nextprev, null, false);
		lv.addFooterView(footerView);

		buttonNext = (Button) findViewById(R.id.next);
		buttonPrev = (Button) findViewById(R.id.prev);

		// The first request sets only the limit, with no setOffset, unlike the Next and Prev
		// requests.
		showProgress(true);
		MyPlaylistsRequest requestData = new MyPlaylistsRequest.Builder(userId)
			.setLimit(limit)
			.build();
		MelonRequestManager.getInstance().getMyPlaylist2(
			successMyPlaylistListener(),
			errorMyPlaylistListener(),
			requestData,
			REQUEST_TAG_MYPLAYLIST_LOAD
		);
		
		// klik ListView
		registerForContextMenu(lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// PASANG EVENT RETRIVE MENU DETAIL
				Object o = parent.getAdapter().getItem(position);
				// The list wraps its adapter because of the footer, and getItem returns null for
				// the footer row added with addFooterView, so taps on the Next/Prev row are
				// ignored here.
				if (o == null) return;
				DataList pilihan = (DataList) o;

				Bundle menuSetData = new Bundle();
				
				// PASANG LOG MENU
				if (pilihan.getScrapPlaylistYN().equalsIgnoreCase("Y")
						|| pilihan.getSharedPlaylistYN().equalsIgnoreCase("Y")) {
					menuSetData.putInt("logMenu", 0);
				} else {
					menuSetData.putInt("logMenu", 1);
				}
				
				menuSetData.putInt("playListId", pilihan.getPlaylistId());
				LogWrapper.d(TAG, "Playlist ID = " + pilihan.getPlaylistId());
				menuSetData.putInt("userId", userId);
				menuSetData.putInt("logStatus", logStatus);
				menuSetData.putString("logtitle", pilihan.getPlaylistName());
				// shared is always 0 and deleteSong always 1 for entries opened from this screen.
				menuSetData.putInt("shared", 0);
				menuSetData.putInt("deleteSong", 1);

				LogWrapper.d(TAG, "Scrap = "+pilihan.getScrapPlaylistYN ()+" ;Shared = "+pilihan.getSharedPlaylistYN ());

				Intent myIntent = new Intent(v.getContext(), SongByPlayList.class);
				myIntent.putExtras(menuSetData);
				MyPlayList.this.startActivityForResult(myIntent, 0);
			}
		});
		

		// NEXT
		buttonNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With limit 20 and totalSize 45, offset goes from 0 to 20 and 20 < 45, so the
				// next page is requested.
				offset = offset + limit;
				if (offset < totalSize) {
					showProgress(true);
					MyPlaylistsRequest requestData = new MyPlaylistsRequest.Builder(userId)
						.setOffset(offset)
						.setLimit(limit)
						.build();
					MelonRequestManager.getInstance().getMyPlaylist2(
						successMyPlaylistListener(),
						errorMyPlaylistListener(),
						requestData,
						REQUEST_TAG_MYPLAYLIST_NEXT
					);
				}

			}
		});
		// Both buttons start hidden; the success listener decides their visibility once the first
		// page arrives.
		buttonNext.setVisibility(View.GONE);

		// Previous
		buttonPrev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// For example, offset 20 becomes 0, which passes the check and requests the first
				// page again.
				offset = offset - limit;
				if (offset >= 0) {
					showProgress(true);
					MyPlaylistsRequest requestData = new MyPlaylistsRequest.Builder(userId)
						.setOffset(offset)
						.setLimit(limit)
						.build();
					MelonRequestManager.getInstance().getMyPlaylist2(
						successMyPlaylistListener(),
						errorMyPlaylistListener(),
						requestData,
						REQUEST_TAG_MYPLAYLIST_PREV
					);
				}
			}
		});
		buttonPrev.setVisibility(View.GONE);

		// Tab MEnu
		final LinearLayout tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu);

		Animation.AnimationListener animInListener = new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.VISIBLE);
				tabMenuLayout.clearAnimation();
			}
		};
		final Animation menuSlideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		menuSlideInAnimation.setAnimationListener(animInListener);

		Animation.AnimationListener animOutListener = new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.INVISIBLE);
				tabMenuLayout.clearAnimation();
			}
		};
		final Animation menuSlideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		menuSlideOutAnimation.setAnimationListener(animOutListener);

		final ToggleButton tabToggle = (ToggleButton) findViewById(R.id.tabmenu_toggle);
		tabToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tabMenuLayout.startAnimation(menuSlideInAnimation);
				} else {
					tabMenuLayout.startAnimation(menuSlideOutAnimation);
				}
			}
		});

		clickListener cl = new clickListener(getApplicationContext(), this);
		cl.setUserLog(userId, logStatus);

		ImageButton homeButton = (ImageButton) findViewById(R.id.tab_home_melon);
		homeButton.setOnClickListener(cl);

		ImageButton libraryButton = (ImageButton) findViewById(R.id.tab_library_melon);
		libraryButton.setOnClickListener(cl);

		ImageButton playListButton = (ImageButton) findViewById(R.id.tab_playlist_melon);
		playListButton.setOnClickListener(cl);
		// The playlist tab is drawn as selected because this is the playlist screen.
		playListButton.setSelected(true);

		ImageButton playingButton = (ImageButton) findViewById(R.id.tab_playing_melon);
		playingButton.setOnClickListener(cl);

		ImageButton searchButton = (ImageButton) findViewById(R.id.tab_search_melon);
		searchButton.setOnClickListener(cl);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// info.position counts the footer row too; that row yields null, and returning before
		// inflate leaves the menu empty.
		Object o = lv.getAdapter().getItem(info.position);
		if (o == null) return;
		DataList pilihan = (DataList) o;
		menu.setHeaderTitle(R.string.playlist_action);
		// Inflate playlist context menu
		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.playlist_context_menu, menu);
		// The scrap entry is always dropped from this menu.
		Utils.removeMenuItem(menu, R.id.ctx_menu_scrap_plist);
		
		MenuItem x = menu.findItem(R.id.ctx_menu_rename_plist);
		x = menu.findItem(R.id.ctx_menu_delete_plist);
		
		MenuItem share = menu.findItem(R.id.ctx_menu_share_plist);
		// Share stays in the menu but is disabled for scrapped or shared playlists, matching the
		// logMenu rule in the click handler.
		if( ((pilihan.getScrapPlaylistYN().equalsIgnoreCase("Y") || pilihan.getSharedPlaylistYN().equalsIgnoreCase("Y"))))
		{
			if( share != null )
				share.setEnabled(false);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info =(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();		
		// Menu items exist only for rows that had a non-null item in onCreateContextMenu, so this
		// lookup resolves to a real playlist.
		Object o = lv.getAdapter().getItem(info.position);
		DataList pilihan = (DataList) o;
	
		boolean handled = false;
		switch (item.getItemId()) {
			case R.id.ctx_menu_rename_plist:
				menuFunction.doMenuRenamePlaylist(pilihan.getPlaylistId(), pilihan.getPlaylistName());
				handled = true;
				break;
			case R.id.ctx_menu_delete_plist:
				menuFunction.doMenuDeletePlaylist(pilihan.getPlaylistId());
				handled = true;
				break;
			case R.id.ctx_menu_share_plist:
				// MyPlayList.class is handed to the share action along with the playlist id.
				menuFunction.doMenuSharePlaylist(pilihan.getPlaylistId(), MyPlayList.class);
				handled = true;
				break;
			default:
				handled = super.onContextItemSelected(item);
				break;
		}
		return handled;
	}

	
	// OPTIONS MENU
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Unlike MyPage, create playlist stays in the menu here and is handled by
		// onOptionsItemSelected.
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_scan_sd, R.id.menu_sleep);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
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
		case R.id.menu_create_playlist:
			// getClass() passes the runtime class of this activity.
			menuFunction.doMenuCreatePlaylist(getClass());
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
	
	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed first.
		if(progressDialog.isShowing() && progressDialog != null ){
			progressDialog.dismiss();
			progressDialog=null;
		} 	
		  
		// Cancelling all three tags keeps any pending load, next or previous request from calling
		// back into a destroyed activity.
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_MYPLAYLIST_LOAD);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_MYPLAYLIST_NEXT);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_MYPLAYLIST_PREV);
		
		super.onDestroy();
	}
	
	private void showProgress(boolean isProgress) {
		// With cancelable set to false, the back key cannot dismiss the dialog while a request
		// runs. The message is set on every call, including hide calls.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getApplicationContext().getString(R.string.retrieving_data));
		if (isProgress) {
			progressDialog.show();
		} else {
			if(progressDialog.isShowing() && progressDialog != null ){
				progressDialog.dismiss();
			}
		}
	}
	
	private Response.Listener<DataLists> successMyPlaylistListener() {
		return new Response.Listener<DataLists>() {
			@Override
			public void onResponse(DataLists response) {
				showProgress(false);

				// An empty page while the server still reports rows leaves the list and buttons as
				// they were and only rolls offset back. For example, shownOffset 20 with a request
				// at offset 40 returns to 20.
				if(response.listData.isEmpty()&&response.totalSize!=0){
					offset = shownOffset;
					AlertDialog.Builder pesan = new AlertDialog.Builder (MyPlayList.this);
					pesan.setMessage(R.string.data_not_found)
							.setCancelable(false)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) { }
							});
					AlertDialog alert = pesan.create();
					alert.show();

				}else{
					// The list is rebuilt from scratch on every shown page.
					names.clear();
					totalSize = response.totalSize;
					shownOffset = offset;
					// Take limit 20 and totalSize 45. At offset 20, 40 < 45 shows Next. At offset
					// 40, 60 >= 45 hides it.
					if ((offset + limit) >= totalSize) {
						buttonNext.setVisibility(View.GONE);
					} else {
						buttonNext.setVisibility(View.VISIBLE);
					}

					// At offset 0, -20 < 0 hides Prev; at offset 20, 0 shows it.
					if ((offset - limit) < 0) {
						buttonPrev.setVisibility(View.GONE);
					} else {
						buttonPrev.setVisibility(View.VISIBLE);
					}

					// With totalSize 0 no rows are added, so the adapter set below shows an empty
					// list alongside the message.
					if(totalSize==0){
						AlertDialog.Builder pesan = new AlertDialog.Builder (MyPlayList.this);
						pesan.setMessage(R.string.data_not_found)
								.setCancelable(false)
								.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) { }
								});
						// membuat alert dialog dari kelas AlertDialog

						AlertDialog alert = pesan.create();
						alert.show();
					}else{

						// Only the name, id and the scrap and shared flags are copied; these are
						// the fields the click and context menu handlers read.
						for (int i = 0; i < response.listData.size(); i++) {

							DataList dl = new DataList();
							dl.setPlaylistName(response.listData.get(i).playlistName);
							dl.setPlaylistId(response.listData.get(i).playlistId);
							dl.setScrapPlaylistYN(response.listData.get(i).scrapPlaylistYN);
							dl.setSharedPlaylistYN(response.listData.get(i).sharedPlaylistYN);
							names.add(dl);
						}
					}
					// A new adapter is created for every accepted page instead of notifying the
					// old one.
					PlayListAdapter adapter = new PlayListAdapter(MyPlayList.this, names);
					lv.setAdapter(adapter);
				}
			}
		};
	}

	private Response.ErrorListener errorMyPlaylistListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				// A failed fetch restores offset so the next Next or Prev press starts from the
				// page still on screen.
				offset = shownOffset;
				// RequestErrorHelper turns the Volley error into the message shown in the dialog.
				String errorMsg = RequestErrorHelper.getMessage(error, MyPlayList.this);
				AlertDialog.Builder pesan = new AlertDialog.Builder (MyPlayList.this);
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

}
