/*
 * Login dialog that fills its fields from the stored user row, checks the typed credentials
 * through MelonRequestManager, and on success fetches the user's services, saves them locally and
 * opens the next screen. A login click calls authUser. Its success listener fills Melon.userBean
 * and requests getUserService, whose success listener inserts or updates the database row, checks
 * push registration and then calls loginComplete. The Volley listeners share userID,
 * progressDialog and alert, and dismiss cancels pending requests under both tags. LoginTask is a
 * second path: it posts the credentials over Splash.conn and hands a parsed result to
 * PostLoginTask, with onTaskCompleted finishing the login the same way loginComplete does.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lorvidor.bean.DataList;
import com.lorvidor.bean.ErrorMapi;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.lib.Base64;
import com.lorvidor.lib.TaskListener;
import com.lorvidor.network.MelonRequestManager;
import com.lorvidor.network.RequestErrorHelper;
import com.lorvidor.network.RequestManager;
import com.lorvidor.network.result.Service;
import com.lorvidor.network.result.User;
import com.lorvidor.task.InternetChecking;
import com.lorvidor.task.PostGcmService;
import com.lorvidor.task.PostLoginTask;
import com.lorvidor.task.WakefulIntentService;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.VersionUtil;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;
import com.ixroto.melon.gcm.PlayServiceUtils;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Implements TaskListener so that LoginTask can pass Login.this to PostLoginTask; onClick handles
 * the login, register and forgotten-password views.
 */
public class Login extends Dialog implements android.view.View.OnClickListener, TaskListener {
	private static final String TAG = "Login";
	private Button login, regis;
	private CheckBox autoLogin;
	private TextView forgotPass;
	private EditText user, pass;
	/**
	 * Static, so each new Login replaces the context that every instance and the static db share;
	 * it is also the context for preferences, toasts and alerts.
	 */
	private static Context context;
	private Handler uiHandler = new Handler();
	private Activity activity;
	private ProgressDialog progressDialog = null;
	/**
	 * userDB and passDB hold the stored credentials used to fill the fields; loggenre is passed to
	 * nextClass only when genreId is above zero.
	 */
	private String userDB, passDB, loggenre;
	/**
	 * Static adapter, opened and closed around each read or write below rather than kept open
	 * between calls.
	 */
	private static TodoDbAdapter db;
	/**
	 * userID is set from the login response and later read by the service listener, the GCM check
	 * and the saved preferences; it stays 0 until a login succeeds.
	 */
	private int genreId, userID;
	/**
	 * Screen opened after a successful login; its class also decides whether it is started and
	 * whether the host activity is finished.
	 */
	private Class<?> nextClass;
	/**
	 * Tags sent with the requests so that dismiss can cancel them by name.
	 */
	public static final String REQUEST_TAG_AUTHUSER = "melon.auth.user";
	public static final String REQUEST_TAG_USERSSERVICE = "melon.users.service";
	private InternetChecking checkInternet;
	/**
	 * Holds the last alert built by any listener; each new alert replaces it.
	 */
	private AlertDialog alert;
	public Login(Context context, Activity activity, Class<?> nextClass, int genreId, String loggenre) {
		super(context, R.style.DialogTheme);
		this.context = context;
		this.activity = activity;
		this.genreId = genreId;
		this.nextClass = nextClass;
		this.loggenre = loggenre;
		// The no-title feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		setCancelable(true);
		int screenWidth = 0;
		int screenHeight = 0;
		// Sizes the dialog to the full default display when VersionUtil.isFroyo() is true.
		WindowManager wm = (WindowManager)Melon.getInstance().getSystemService(Context.WINDOW_SERVICE);
		 if (VersionUtil.isFroyo()) {
			 screenWidth = wm.getDefaultDisplay().getWidth();
			 screenHeight = wm.getDefaultDisplay().getHeight();
		 }
		LayoutParams lp = new LayoutParams();
		lp.copyFrom(getWindow().getAttributes());
		lp.width = screenWidth;
		lp.height = screenHeight;
		getWindow().setAttributes(lp);
		// Keeps the soft keyboard hidden when the dialog window gains focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Initialize db
		db = new TodoDbAdapter(this.context);
		// Used only by LoginTask, to skip the post when there is no connection.
		checkInternet = new InternetChecking(activity);
		progressDialog = new ProgressDialog(this.context);
		login = (Button) findViewById(R.id.masuk);
		regis = (Button) findViewById(R.id.regis);
		autoLogin = (CheckBox) findViewById(R.id.autologin);
		forgotPass = (TextView) findViewById(R.id.forgot_pass);
		
		// Reads only the first stored user row. Column 1 is the username, column 2 the password
		// and column 7 the autologin flag, where 1 checks the box. With no row, the fields start
		// empty and the box unchecked.
		db.open();
		Cursor cursor = db.getUser();
		// Below API 11, the host activity manages the cursor's lifecycle.
		if (Build.VERSION.SDK_INT < 11)
			activity.startManagingCursor(cursor);
		if (cursor.moveToFirst()) {
			userDB = cursor.getString(1);
			passDB = cursor.getString(2);
			// Cek user autologin ?
			if (cursor.getInt(7) == 1)
				autoLogin.setChecked(true);
			else
				autoLogin.setChecked(false);
		} else {
			userDB = "";
			passDB = "";
			autoLogin.setChecked(false);
		}
		db.close();
		
		user = (EditText) findViewById(R.id.username);
		user.setText(userDB);
		pass = (EditText) findViewById(R.id.passwd_input);
		pass.setText(passDB);
		
		login.setOnClickListener(this);
		regis.setOnClickListener(this);
		forgotPass.setOnClickListener(this);
	}

	/**
	 * Login hides the keyboard and then needs both fields to be non-empty; otherwise only a toast
	 * is shown and no request is sent.
	 */
	@Override
	public void onClick(View v) {
		if(v == login){
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			  imm.hideSoftInputFromWindow(user.getWindowToken(), 0);
			// Check Edit Text
			String user = this.user.getText().toString();
			String pass = this.pass.getText().toString();
			if(!TextUtils.isEmpty(user) &&
					!TextUtils.isEmpty(pass)){
				// The progress dialog stays up until a listener calls showProgress(false) or
				// dismiss runs.
				showProgress(true);
				MelonRequestManager.getInstance().authUser(successLoginListener(), errorLoginListener(), user, pass,
						REQUEST_TAG_AUTHUSER);
			} else {
				Toast.makeText(context, R.string.uname_pass_required, Toast.LENGTH_LONG).show();
			}
		} else if( v == regis){
			// Dismissing here also cancels any pending login or service request before the
			// registration choice is shown.
			RegisChoice rk = new RegisChoice(this.activity,
                    this.context);
			this.dismiss();
			rk.show();
		} else if (v.getId() == R.id.forgot_pass) {
			// Opens the password recovery page in whichever app handles the VIEW intent, and
			// leaves this dialog open.
			Uri uri = Uri.parse("http://music-store.example/account/password/findForm.do");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
		}
		
	}
	
	/**
	 * Dismisses, then acts by host activity. From Splash it writes userId 0 and logStatus 0 to the
	 * login preferences, opens MainSwitch with logClose 1 and finishes Splash. From
	 * DownloadHistory or MyPlayList it only finishes the host. Any other host stays open.
	 */
	@Override
	public void onBackPressed() {
		LogWrapper.i(TAG, "onBackPressed");
		dismiss();
		if (activity.getClass().equals(Splash.class)) {
			Bundle bundle = new Bundle();
			SharedPreferences prefs = context.getSharedPreferences("login",
					Context.MODE_PRIVATE);
			prefs.edit().putInt("userId", 0).putInt("logStatus", 0)
					.commit();
			bundle.putInt("logClose", 1);
			Intent myIntent = new Intent(context, MainSwitch.class);
            myIntent.putExtras(bundle);
            context.startActivity(myIntent);
			activity.finish();
		} else if(activity.getClass().equals(DownloadHistory.class)
				|| activity.getClass().equals(MyPlayList.class)){
			activity.finish();
		} 
	}

	/**
	 * TaskListener callback; results and caseType are ignored. It marks the user logged in with
	 * userID and builds extras with type all and logClose 1, adding genreId and loggenre only when
	 * genreId is positive. Example: for MySong the screen is started for result and the host is
	 * kept; for Search nothing is started and the host is kept; for a class in neither list the
	 * screen is started and the host is finished.
	 */
	@Override
	public void onTaskCompleted(Object results, int caseType) {
		Bundle bundle = new Bundle();
		// Set default the data list is all
		bundle.putString("type", "all");
		// Set userId-nya and set login true
		SharedPreferences prefs = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		prefs.edit().putInt("userId", userID).putInt("logStatus", 1)
				.commit();
		bundle.putInt("logClose", 1);
		if (genreId > 0) {
			bundle.putInt("genreId", genreId);
			bundle.putString("loggenre", loggenre);
		}
		Intent myIntent = new Intent(getContext(), nextClass);
		myIntent.putExtras(bundle);
		if(!nextClass.equals(Search.class)
				&& !nextClass.equals(SearchByAlbum.class)
				&& !nextClass.equals(SongByGenre.class)
				&& !nextClass.equals(SongByGenreNew.class))
			activity.startActivityForResult(myIntent, 0);
		this.dismiss();
		if (!nextClass.equals(MySong.class)
				&& !nextClass.equals(Search.class)
				&& !nextClass.equals(SearchByAlbum.class)
				&& !nextClass.equals(MyPlayList.class)
				&& !nextClass.equals(SongByGenre.class)
				&& !nextClass.equals(SongByGenreNew.class))
			activity.finish();
	}
	
	// Override Dismiss
	@Override
	public void dismiss() {
		// Hides the progress dialog and drops the reference, then cancels both request tags so
		// that Volley delivers no later response to these listeners once the dialog is gone.
		if (progressDialog.isShowing() && progressDialog != null) {
	        progressDialog.dismiss();
	        progressDialog = null;
	    }
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_AUTHUSER);
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_USERSSERVICE);
		super.dismiss();
	}
	
	/**
	 * Sets the non-cancelable flag and the retrieving message on every call; false only hides the
	 * dialog if it is showing.
	 */
	private void showProgress(final boolean show) {
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getContext().getString(R.string.retrieving_data));
		if (show)
			progressDialog.show();
		else if (progressDialog.isShowing() && progressDialog != null)
		progressDialog.dismiss();
	}
	
	// Volley Listener
	
		public Response.Listener<User> successLoginListener() {
			// Status A (any case) with a positive userId copies the profile into Melon.userBean,
			// stores the Base64 of the typed password's bytes and chains the service request while
			// progress stays up. A userId of zero or below shows the mismatch alert. Any other
			// status shows the inactive-user alert.
			return new Response.Listener<User>() {
				@Override
				public void onResponse(User response) {
					if (response.status.equalsIgnoreCase("A")) {
						userID = response.userId;
						if (userID > 0) {
							Melon.userBean.setUsrEmail(response.email);
							Melon.userBean.setUsrGender(response.gender);
							Melon.userBean.setUsrNickname(response.nickname);
							Melon.userBean.setUsrStatus(response.status);
							Melon.userBean.setUsrUserID(userID);
							Melon.userBean.setUsrPassword(Base64.encodeBytes(pass.getText().toString().getBytes()));
							
							MelonRequestManager.getInstance().getUserService(successUserServiceListener(),
									errorUserServiceListener(), userID, REQUEST_TAG_USERSSERVICE);
							
						} else {
							showProgress(false);
							// Wrong Username n Password
							AlertDialog.Builder pesan = new AlertDialog.Builder(context);
							pesan.setMessage(R.string.uname_pass_not_match)
									.setCancelable(false)
									.setPositiveButton(R.string.ok,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int id) {
													// The dialog may be hidden by now, so OK shows the
													// login dialog again for another try.
													if (!isShowing())
														show();
												}
											});
							alert = pesan.create();
							alert.show();
						}
					} else {
						showProgress(false);
						// Inactive Account
						AlertDialog.Builder pesan = new AlertDialog.Builder(context);
						pesan.setMessage(R.string.inactive_user)
								.setCancelable(false)
								.setPositiveButton(R.string.ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												if (!isShowing())
													show();
											}
										});
						alert = pesan.create();
						alert.show();
					}
				}
		        
			};
		}
		
		public Response.ErrorListener errorLoginListener() {
			// Turns the Volley error into text with RequestErrorHelper and, like the login
			// failures, shows the login dialog again on OK.
			return new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					showProgress(false);
					String errorMsg = RequestErrorHelper.getMessage(error, context);
					AlertDialog.Builder pesan = new AlertDialog.Builder(context);
					pesan.setMessage(errorMsg).setCancelable(false)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											if (!isShowing())
												show();
										}
									});
					alert = pesan.create();
					alert.show();
				}
			};
		}
		

	// Check for changed user
	private int isDifferentUser(int userId, int isAutoLogin) {
		// Compares the stored row with the logged-in user. It returns 0 for the same id and the
		// same autologin value, 1 for a different id, 2 when there is no stored row, and 3 for the
		// same id with a changed autologin value. Example: a stored id of 7 with flag 1, called
		// with 7 and 0, gives 3.
		int checkUser = 0;

		db.open();
		Cursor cursor = db.getUser();
		if (Build.VERSION.SDK_INT < 11)
			activity.startManagingCursor(cursor);
		if (cursor.moveToFirst()) {
			if (userId != cursor.getInt(0)) {
				// Beda User
				checkUser = 1;
			} else {
				if (isAutoLogin != cursor.getInt(7))
					// Setting berubah
					checkUser = 3;
				else
					// Sama
					checkUser = 0;
			}
		} else {
			// Kosong masih baru
			checkUser = 2;
		}
		db.close();
		return checkUser;
	}
	
	private void checkGCMStatus(int userID) {
		
		// Compares the stored MGUid preference, default "0", with userID as text; any difference
		// sends PostGcmService through WakefulIntentService. Example: a stored "0" and a userID of
		// 42 compare "0" with "42", so the service runs; a stored "42" skips it.
		final SharedPreferences prefs = PlayServiceUtils.getGcmPreferences();
		// Check If GCM Not Registered yet
		String registrationId = prefs.getString("MGUid", "0");
		String userId = String.valueOf(userID);
		if (!registrationId.equalsIgnoreCase(userId)) {
			WakefulIntentService.sendWakefulWork(Melon.getInstance().getApplicationContext(), PostGcmService.class);
		} 
	}
	
	private void saveUser(final List<Service> listService, final String user, final String pass, 
			final int userId, final int autologin) {
		
		// Check Service ID's
		int[] stat = cekService(listService);
		// Or New User or Fresh Install
		db.open();
		// Inserts a new row with the three service flags from cekService, the fixed value 1 and
		// the autologin choice. It is reached only when isDifferentUser finds no stored row.
		db.insertUser(userId, user, pass, stat[0],
				stat[1], stat[2], 1, autologin);
		db.close();
	}

	private void updateUser(final List<Service> listService, final String user, final String pass, 
			final int userId, final int autologin) {
		
		// Melon User Nggak Null, bisa update
		// Check Service ID's
		int[] stat = cekService(listService);
		// Rewrites the first stored row, found by its column 0 id, with the new user and flags;
		// with no row, nothing is written and no toast is shown. Toasts are posted through
		// uiHandler so that they run on the main thread.
		db.open();
		Cursor cur = db.getUser();
		if (Build.VERSION.SDK_INT < 11)
			activity.startManagingCursor(cur);
		if (cur.moveToFirst()) {
			if (db.updateUser(cur.getInt(0), userId, user,
					pass, stat[0], stat[1], stat[2], 1, autologin)) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Melon.getInstance().getApplicationContext(), R.string.user_updated,
								Toast.LENGTH_SHORT).show();
					}
				});
			} else
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Melon.getInstance().getApplicationContext(),
								R.string.user_update_failed, Toast.LENGTH_SHORT)
								.show();
					}
				});
		}
		db.close();
	}
	
	/**
	 * Reduces the services to three flags, in the order DRM, non-DRM and stream, each 1 when any
	 * service reports Y. An empty list gives all zeros and posts an error toast. Example: two
	 * services with supportDrmYN N and y give stat[0] = 1.
	 */
	private int[] cekService(final List<Service> listService) {
		int stat[] = new int[3];
		if (!listService.isEmpty()) {
			String[] drm = new String[listService.size()];
			String[] mp3 = new String[listService.size()];
			String[] stream = new String[listService.size()];
			for (int i = 0; i < listService.size(); i++) {
				drm[i] = listService.get(i).supportDrmYN;
				mp3[i] = listService.get(i).supportNonDrmYN;
				stream[i] = listService.get(i).supportStreamYN;
				LogWrapper.d(TAG, "DRM Status - " + i + " = " + drm[i]);
				LogWrapper.d(TAG, "MP3 Status - " + i + " = " + mp3[i]);
				LogWrapper.d(TAG, "Stream Status - " + i + " = " + stream[i]);
			}
			stat[0] = cekStatus(drm, drm.length);
			stat[1] = cekStatus(mp3, mp3.length);
			stat[2] = cekStatus(stream, stream.length);
			LogWrapper.d(TAG, "DRM Status = " + stat[0]);
			LogWrapper.d(TAG, "MP3 Status = " + stat[1]);
			LogWrapper.d(TAG, "Stream Status = " + stat[2]);
		} else {
			stat[0] = 0;
			stat[1] = 0;
			stat[2] = 0;
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(Melon.getInstance().getApplicationContext(),
							R.string.err_retrieving_user_status, Toast.LENGTH_LONG)
							.show();
				}
			});
		}
		return stat;
	}
	
	/**
	 * Checks the first length entries. Any case-insensitive Y sets 1 and no later entry resets it,
	 * so one match is enough.
	 */
	private int cekStatus(String[] status, int length) {
		int st = 0;
		for (int j = 0; j < length; j++) {
			if (status[j].equalsIgnoreCase("Y"))
				st = 1;
		}
		return st;
	}
	
	/**
	 * Same steps as onTaskCompleted. It writes logStatus 1 with userID and starts nextClass for
	 * result unless it is one of the search or genre screens. It then dismisses and finishes the
	 * host unless nextClass is one of the six listed screens.
	 */
	private void loginComplete(){
		Bundle bundle = new Bundle();
		// Set default the data list is all
		bundle.putString("type", "all");
		// Set userId-nya and set login true
		SharedPreferences prefs = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		prefs.edit().putInt("userId", userID).putInt("logStatus", 1)
				.commit();
		bundle.putInt("logClose", 1);
		if (genreId > 0) {
			bundle.putInt("genreId", genreId);
			bundle.putString("loggenre", loggenre);
		}
		Intent myIntent = new Intent(getContext(), nextClass);
		myIntent.putExtras(bundle);
		if(!nextClass.equals(Search.class)
				&& !nextClass.equals(SearchByAlbum.class)
				&& !nextClass.equals(SongByGenre.class)
				&& !nextClass.equals(SongByGenreNew.class))
			activity.startActivityForResult(myIntent, 0);
		this.dismiss();
		if (!nextClass.equals(MySong.class)
				&& !nextClass.equals(Search.class)
				&& !nextClass.equals(SearchByAlbum.class)
				&& !nextClass.equals(MyPlayList.class)
				&& !nextClass.equals(SongByGenre.class)
				&& !nextClass.equals(SongByGenreNew.class))
			activity.finish();
	}
	
	// Volley Listener
	private Response.Listener<Service[]> successUserServiceListener() {
	    // Runs after authUser succeeds. It reads the fields again, maps the checkbox to 1 or 0 and
	    // chooses insert or update from isDifferentUser, which reopens the database on each call.
	    // Only code 2 inserts; codes 0, 1 and 3 update the first row. It then hides progress,
	    // checks push registration and calls loginComplete.
	    return new Response.Listener<Service[]>() {
			@Override
			public void onResponse(Service[] response) {
				String username = user.getText().toString();
				String password = pass.getText().toString();
				int check = (autoLogin.isChecked() ? 1 : 0);
				List<Service> listService = Arrays.asList(response);
				if (isDifferentUser(userID,
						check) == 1 ||
						isDifferentUser(userID,
								check) == 3) {
					// Melon User Nggak Null, bisa update
					updateUser(listService, username, password, userID, check);
					LogWrapper.d(TAG, "User Updated");
				} else if (isDifferentUser(userID,
						check) == 2) {
					// Or New User or Fresh Install
					saveUser(listService, username, password, userID, check);
					LogWrapper.d(TAG, "User Saved");
				} else {
					// Melon User Nggak Null, bisa update
					updateUser(listService, username, password, userID, check);
					LogWrapper.d(TAG, "User Updated");
				}
				
				showProgress(false);
				
				// GCM is tried only where VersionUtil.isFroyo() is true and
				// PlayServiceUtils.checkPlayServices() passes; otherwise the case is logged and
				// the login still completes.
				if(VersionUtil.isFroyo()){
					if (PlayServiceUtils.checkPlayServices()) {
						checkGCMStatus(userID);
					} else {
						LogWrapper.i(TAG, "This device is not supported.");
					}
				} else {
					LogWrapper.i(TAG, "Device Running API Level Below 8, can't use GCM");
				}
				
				loginComplete();
			}
		};
	}
	
	private Response.ErrorListener errorUserServiceListener() {
		// Unlike the login error, OK here does nothing, so this dialog is not shown again, while
		// Melon.userBean already holds the new profile.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				String errorMsg = RequestErrorHelper.getMessage(error, context);
				AlertDialog.Builder pesan = new AlertDialog.Builder(context);
				pesan.setMessage(errorMsg).setCancelable(false)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
									}
								});
				alert = pesan.create();
				alert.show();
			}
		};
	}

	/**
	 * Second login path. doInBackground posts the credentials over Splash.conn, and onPostExecute
	 * reads the code and message keys of the returned table. On success it passes Login.this and
	 * the parsed DataList to PostLoginTask.
	 */
	private class LoginTask extends
			AsyncTask<String, Void, Hashtable<String, String>> {
		private final String TAG = LoginTask.class.getName();
		/**
		 * Its own progress dialog, separate from progressDialog, shown while the background post
		 * runs.
		 */
		private final ProgressDialog dialog = new ProgressDialog(context);
		private String username, password;
		private int autologin;

		public LoginTask(String username, String password, int autologin) {
			this.username = username;
			this.password = password;
			this.autologin = autologin;
		}

		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage(getContext().getString(R.string.retrieving_data));
			dialog.show();
		}

		@Override
		protected Hashtable<String, String> doInBackground(String... urls) {
			// Returns null when there is no connection, which onPostExecute treats like a failed
			// request. urls[0] must be the endpoint; the password is sent Base64-encoded.
			Hashtable<String, String> ins = null;
			// Setup Parameters
			String[] s = { username,
					Base64.encodeBytes(password.getBytes()) };
			if(checkInternet.isInternetOn()){
				LogWrapper.d(TAG, "Login - Authenticate done!");
				LogWrapper.d(TAG, "URLmapi : " + urls[0]);
				ins = Splash.conn.httpMelonLoginPost(urls[0], s);
			}
			return ins;
		}

		@Override
		protected void onPostExecute(Hashtable<String, String> ins) {
			if (dialog.isShowing())
				dialog.dismiss();

			// Branches on the code. -1 shows the message as a connection error, 200 parses a
			// DataList from the message JSON, and anything else parses an ErrorMapi message. A
			// null or empty table shows the processing error.
			if (ins != null && ins.size() > 0) {
				String codeResp = ins.get("code");
				String message = ins.get("message");
				LogWrapper.d(TAG, "Message : " + message);
				LogWrapper.d(TAG, "CodeResp : " + codeResp);
				if (codeResp.equals("-1")) {
					// Error Connection
					AlertDialog.Builder pesan = new AlertDialog.Builder(context);
					pesan.setMessage(message)
							.setCancelable(false)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
										}
									});
					alert = pesan.create();
					alert.show();
				} else if (codeResp.equals("200")) {
					Gson gson = new Gson();
					DataList objs = gson.fromJson(message, DataList.class);
					// Same rule as successLoginListener but matches A case-sensitively, and these
					// alerts do not show the login dialog again.
					if (objs.getStatus().equals("A")) {
						userID = objs.getUserId();
						if (userID > 0) {
							Melon.userBean.setUsrEmail(objs.getEmail());
							Melon.userBean.setUsrGender(objs.getGender());
							Melon.userBean.setUsrNickname(objs.getNickname());
							Melon.userBean.setUsrStatus(objs.getStatus());
							Melon.userBean.setUsrUserID(objs.getUserId());
							Melon.userBean.setUsrPassword(Base64.encodeBytes(password.getBytes()));
							// PostLoginTask gets its own new ProgressDialog and the shared db.
							PostLoginTask task = new PostLoginTask(Login.this, username, password, autologin
									, activity, objs, db, new ProgressDialog(context)); 
							task.execute();
						} else {
							// Wrong Username n Password
							AlertDialog.Builder pesan = new AlertDialog.Builder(context);
							pesan.setMessage(R.string.uname_pass_not_match)
									.setCancelable(false)
									.setPositiveButton(R.string.ok,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int id) {
												}
											});
							alert = pesan.create();
							alert.show();
						}
					} else {
						// Inactive Account
						AlertDialog.Builder pesan = new AlertDialog.Builder(context);
						pesan.setMessage(R.string.inactive_user)
								.setCancelable(false)
								.setPositiveButton(R.string.ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
											}
										});
						alert = pesan.create();
						alert.show();
					}
				} else {
					// Json Error Message
					Gson gson = new Gson();
					String alertMessage;
					// Any parse failure, including a message that is not JSON, falls back to the
					// Unknown Error text, so an alert is still shown.
					try {
						alertMessage = gson.fromJson(message, ErrorMapi.class).getMessage();
					} catch (Exception e) {
						LogWrapper.e(TAG, "JSON Error Occurred : " + e.getMessage(), e);
						alertMessage = "Unknown Error";
					}
					AlertDialog.Builder pesan = new AlertDialog.Builder(context);
					pesan.setMessage(alertMessage)
							.setCancelable(false)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
										}
									});
					alert = pesan.create();
					alert.show();
				}
			} else {
				// Problem Mapi
				AlertDialog.Builder pesan = new AlertDialog.Builder(context);
				pesan.setMessage(R.string.error_processing_req)
						.setCancelable(false)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// Only from Splash does OK write the logged-out
										// preferences, open nextClass with logClose 1 and close
										// both this dialog and Splash; elsewhere OK only closes
										// the alert.
										if (activity.getClass()
												.equals(Splash.class)) {
											Bundle bundle = new Bundle();
											SharedPreferences prefs = context.getSharedPreferences("login",
													Context.MODE_PRIVATE);
											prefs.edit().putInt("userId", 0).putInt("logStatus", 0)
													.commit();
											bundle.putInt("logClose", 1);
											Intent myIntent = new Intent(((AlertDialog) dialog).getContext(),
													nextClass);
											myIntent.putExtras(bundle);
											activity.startActivityForResult(
													myIntent, 0);
											dismiss();
											activity.finish();
										}
									}
								});
				alert = pesan.create();
				alert.show();
			}
		}
	}
}
