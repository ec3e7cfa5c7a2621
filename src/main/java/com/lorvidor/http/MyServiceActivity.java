/*
 * Shows the logged-in user's paid services in a list, fetching them again each time the screen
 * starts. onStart calls requestService, which shows a progress dialog and asks MelonRequestManager
 * for the user's services under a fixed request tag. The success listener turns each Service into
 * a DataList row in the shared prod list and binds a ServiceAdapter, or inflates an empty view
 * when none arrive. The error listener passes a readable message to onError, which offers a retry
 * through requestService or a return to MyPage. onTaskCompleted parses the same row fields from a
 * raw JSON string for the async-task listener interface, and onDestroy dismisses the dialog and
 * cancels requests carrying that tag.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lorvidor.bean.DataList;
import com.lorvidor.bean.ErrorMapi;
import com.lorvidor.bean.ServiceAdapter;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.network.MelonRequestManager;
import com.lorvidor.network.RequestErrorHelper;
import com.lorvidor.network.RequestManager;
import com.lorvidor.network.result.Service;
import com.lorvidor.task.MelonHttpAsyncTask;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyServiceActivity extends Activity
	implements MelonHttpAsyncTask.MelonHttpAsyncTaskListener {
	
	private static final String TAG = "MyServiceActivity";
	
	/**
	 * Request code that onTaskCompleted matches; responses with any other request code are ignored
	 * there.
	 */
	private static final int TASK_GET_SERVICE = 1;
	
	/**
	 * Tag given to the request in requestService and used again in onDestroy to cancel it, so both
	 * uses must stay the same string.
	 */
	private final String REQUEST_TAG_USERSSERVICE_LOAD = "melon.users.service.load";
	
	private ListView listView;
	
	/**
	 * Rows behind the list; both response paths clear and refill this one list object before
	 * handing it to a new ServiceAdapter.
	 */
	private ArrayList<DataList> prod = new ArrayList<DataList>();
	/**
	 * Placeholder for the empty-state layout; switchEmptyServiceView replaces it at most once.
	 */
	private ViewStub emptyViewStub;
	
	/**
	 * Created once in onCreate and reused for every request; onDestroy sets it to null after
	 * dismissing it.
	 */
	private ProgressDialog progressDialog = null;
	
	private MenuFunction menuFunction;
	
	private MelonHttpAsyncTask httpTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.my_service);
		
		View logo = findViewById(R.id.melonpowered);
		logo.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.menulabel);
		title.setText(R.string.my_service);
		title.setVisibility(View.VISIBLE);
		
		listView = (ListView) findViewById(R.id.serviceList);
		emptyViewStub = (ViewStub) findViewById(R.id.stub_myservice_empty_service);
		progressDialog = new ProgressDialog(this);
		
		// Login state saved under the "login" preferences; both values default to 0 when no entry
		// exists.
		SharedPreferences pref = getSharedPreferences("login", 0);
		final int userId = pref.getInt("userId", 0);
		final int logStatus = pref.getInt("logStatus", 0);
		menuFunction = new MenuFunction(this, this, userId, logStatus);
			
		// animation for top menu
		final ViewGroup tabMenuLayout = (LinearLayout)findViewById(R.id.tab_menu);
		// When this animation ends, its listener makes the tab menu visible and clears the
		// animation, so the view rests in its laid-out place.
		Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);

		class TopMenuListenerSlideIn implements AnimationListener {
			@Override
			public void onAnimationStart(Animation animation) { }
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.VISIBLE);
				tabMenuLayout.clearAnimation();
			}
		}
		slideInAnimation.setAnimationListener(new TopMenuListenerSlideIn());
		
		final Animation slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		class TopMenuListenerSlideOut implements AnimationListener {
			@Override
			public void onAnimationStart(Animation animation) { }
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationEnd(Animation animation) {
				// INVISIBLE rather than GONE, so the hidden menu keeps its space in the layout.
				tabMenuLayout.setVisibility(View.INVISIBLE);
				tabMenuLayout.clearAnimation();
			}
		}
		slideOutAnimation.setAnimationListener(new TopMenuListenerSlideOut());
		
		ToggleButton tabToggle = (ToggleButton) findViewById(R.id.tabmenu_toggle);
		// Checked slides the menu in and unchecked slides it out; startAnimation replaces any
		// animation still running, so quick toggles do not queue up.
		tabToggle.setOnCheckedChangeListener( new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (isChecked) {
					tabMenuLayout.startAnimation(slideInAnimation);
				} else {
					tabMenuLayout.startAnimation(slideOutAnimation);
				}
			}
		});

		// tabbar function
		clickListener cl = new clickListener(getApplicationContext(), this);
		// One listener instance, given the user id and login status first, serves all five tab
		// buttons below.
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
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LogWrapper.d(TAG, "onStart");
		// Requesting here rather than in onCreate reloads the list every time the activity becomes
		// visible again, such as after returning from another screen.
		requestService();
	}
	
	private void requestService() {
		LogWrapper.i(TAG, "Request Service");
		
		LogWrapper.d(TAG, "Run new task");
		// Shown before the request starts; the success and error listeners are what hide it again.
		showProgress(true);
		// The user id comes from the static Melon.userBean, not from the preference value read in
		// onCreate; the response arrives as a Service array.
		MelonRequestManager.getInstance().getUserService(
				successUserServiceListener(), 
				errorUserServiceListener(), 
				Melon.userBean.getUsrUserID(), 
				REQUEST_TAG_USERSSERVICE_LOAD);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LogWrapper.d(TAG, "onStop");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Drops the add-song, create-playlist, sleep and scan-SD items from the shared main menu
		// each time it is prepared.
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True for the items this screen handles; any other item is passed to the superclass.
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
			break;
		}
		return result;
	}
	
	@Override
	protected void onDestroy() {
		// A showing dialog is dismissed before the activity goes away, because a dialog window
		// left attached to a destroyed activity is leaked.
		if (progressDialog.isShowing()) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		
		// Cancels by the same tag that requestService passes to MelonRequestManager, so a response
		// still in flight is not delivered to this activity.
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_USERSSERVICE_LOAD);
		
		super.onDestroy();
	}
	
	@SuppressWarnings("incomplete-switch")
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:
			Bundle bundle = new Bundle();
			bundle.putString("TITLE", getResources().getString(R.string.product));
			bundle.putString("URL", "http://store.example/product/service.do");
			
			Intent intent = new Intent(MyServiceActivity.this, WebViewActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing here means that going back from the web view does not return to this
			// screen.
			finish();
			break;
		}
	}
		
	/**
	 * Called when a response holds no services, to show the empty-state layout in place of the
	 * list.
	 */
	public void switchEmptyServiceView() {
		// inflate() replaces the stub in the view tree, so it can succeed only once per activity
		// instance: a later onStart (leave and return) keeps the view inflated the first time.
		// The buy button in the empty view opens RegisChoice instead.
		if (emptyViewStub.getParent() == null) return;
		// inflate returns the new layout's root, and the buy button found under it gets the
		// listener below.
		Button buttonBuy = (Button) emptyViewStub.inflate().findViewById(R.id.btn_buy);
		buttonBuy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisChoice rk = new RegisChoice(MyServiceActivity.this, MyServiceActivity.this);  
				rk.show();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back always leads to MyPage; CLEAR_TOP removes any activities above an existing MyPage
		// instance, and finish ends this one in every case.
		Intent intent = new Intent(MyServiceActivity.this, MyPage.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onTaskCompleted(int statusCode, Object response, int requestCode) {
		if (response instanceof String) {
			if (((String)response).length() > 0) {
				LogWrapper.d(TAG, "onTaskCompleted, statusCode : " + statusCode + " , response : " + (String)response + " , taskId : " + requestCode);
				String responseStr = (String)response;
				switch (requestCode) {
				case TASK_GET_SERVICE:
					switch (statusCode) {
					case 2:
						onError(responseStr);
						break;
						
					case 4:
						onError(responseStr);
						break;
						
					case 200:
						try {
							prod.clear();
			                // For example, an array holding one object with payUserId,
			                // paymentProdName, useStartDate and useEndDate yields one DataList
			                // row; a missing key throws JSONException, which is caught below.
			                JSONArray jsonArr = new JSONArray(responseStr);

			                for (int i = 0; i < jsonArr.length(); i++) {   
			                	DataList data = new DataList();
			                	
								data.setPayUserId(jsonArr.getJSONObject(i).getInt("payUserId"));
								data.setPaymentProdName(jsonArr.getJSONObject(i).getString("paymentProdName"));
								data.setUseStartDate(jsonArr.getJSONObject(i).getString("useStartDate"));
								data.setUseEndDate(jsonArr.getJSONObject(i).getString("useEndDate"));
								prod.add(data);
			                }
			                
			                // An empty array shows the empty view instead of binding an empty
			                // list.
			                if (prod.size() > 0) {
				                ServiceAdapter adapter = new ServiceAdapter(this, prod);   
				                listView.setAdapter(adapter);
			                }
			                else {
			                	switchEmptyServiceView();
			                }
			            }
						catch (JSONException jse) {
							LogWrapper.e(TAG, "JSONException Occurred : " + jse.getMessage(), jse);
							onError(jse.getMessage());
			            }
						break;
					default:
						Gson gson = new Gson();
						String alertMessage;
						try {
							ErrorMapi msg = gson.fromJson(responseStr, ErrorMapi.class);
							alertMessage = msg.getMessage();
						}
						catch (Exception e) {
							LogWrapper.e(TAG, "JSON Error Occurred : " + e.getMessage(), e);
							// Any response that Gson cannot read as ErrorMapi is reported with
							// this fixed text.
							alertMessage = "Unknown Error";
						}
						onError(alertMessage);
						break;
					}
					break;
				}
			}
		}
	}
	
	/**
	 * On error, Notify user, and ask if user want to retry
	 * @param errMsg The error message to show to the user
	 */
	public void onError(String errMsg) {
		AlertDialog.Builder adb;
		// When this activity is nested inside parent activities, the dialog is built on the
		// parent, or on the grandparent when there is one, rather than on this activity.
		if (getParent() == null) {
			adb = new AlertDialog.Builder(this);
		} else if (getParent().getParent() == null) {
			adb = new AlertDialog.Builder(getParent());
		} else {
			adb = new AlertDialog.Builder(this.getParent().getParent());
		}
		adb.setTitle(R.string.error);
		// A message such as "Timeout" is shown as "Timeout." followed by a line asking to try
		// again.
		adb.setMessage(errMsg + ".\nTry Again ?");
		adb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// A retry runs the whole request again, including the progress dialog; choosing no
				// leaves through onBackPressed to MyPage.
				requestService();
			}
		});

		adb.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onBackPressed();
			}
		});
		adb.create().show();
	}
	
	private void showProgress(boolean show) {
		// show progress dialog box
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getApplicationContext().getString(R.string.retrieving_data));
		if(show) {
			progressDialog.show();
		}
		else {
			if (progressDialog.isShowing()){
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
	
	/**
	 * Makes a fresh listener for each request. prod is cleared only for a non-empty response, so
	 * an empty response leaves the earlier rows in prod while the empty view is shown.
	 */
	private Response.Listener<Service[]> successUserServiceListener() {
		return new Response.Listener<Service[]>() {
			@Override
			public void onResponse(Service[] response) {
				List<Service> listService = Arrays.asList(response);
				if (!listService.isEmpty()) {
					prod.clear();
					for(int i=0; i<listService.size(); i++) {
						// Each row copies the four public fields of Service, the same fields
						// onTaskCompleted reads from JSON.
						Service service = (Service)listService.get(i);
						DataList data = new DataList();
	                	
						data.setPayUserId(service.payUserId);
						data.setPaymentProdName(service.paymentProdName);
						data.setUseStartDate(service.useStartDate);
						data.setUseEndDate(service.useEndDate);
						prod.add(data);
					}
					
					ServiceAdapter adapter = new ServiceAdapter(MyServiceActivity.this, prod);   
					listView.setAdapter(adapter);
				}
				else {
					switchEmptyServiceView();
				}
				
				// Hidden only after the list or the empty view has been updated, in both branches.
				showProgress(false);
			}
		};
	}
	
	private Response.ErrorListener errorUserServiceListener() {		
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The progress dialog is closed first, so the retry dialog is not opened while it
				// is still showing.
				showProgress(false);
				
				// RequestErrorHelper turns the Volley error into text for the retry dialog.
				String errorMsg = RequestErrorHelper.getMessage(error, MyServiceActivity.this);
				onError(errorMsg);
			}
		};
	}

}
