/*
 * Stores the logged-in user in the local database after a login, then checks GCM registration and
 * notifies the owner. doInBackground uses isDifferentUser to choose between insert and update, and
 * both paths first call cekService to fetch the account's DRM, MP3 and streaming flags over HTTP,
 * all off the UI thread. onPostExecute dismisses the shared progress dialog and starts
 * PostGcmService when the stored GCM user differs. It always ends with
 * taskOwner.onTaskCompleted(null, 0).
 */
package com.lorvidor.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.lorvidor.bean.DataList;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.http.Splash;
import com.lorvidor.lib.TaskListener;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.VersionUtil;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;
import com.ixroto.melon.gcm.PlayServiceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostLoginTask extends AsyncTask<Void, Void, Void>
{
	private static String TAG = "PostLoginTask";

	/**
	 * The Handler binds to the looper of the thread that constructs the task, so building the task
	 * on the UI thread is what makes the toasts posted from doInBackground show there.
	 */
	private Handler uiHandler = new Handler();
	private TaskListener taskOwner;
	private String username;
	private String password;
	private int autoLogin;
	private Activity activity;
	private DataList objs;
	private TodoDbAdapter db;
	private ProgressDialog progressDialog;

	public PostLoginTask(TaskListener taskOwner, String username, String password, int autologin,
			Activity activity, DataList objs, TodoDbAdapter db, ProgressDialog progressDialog)
	{
		this.taskOwner = taskOwner;
		this.username = username;
		this.password = password;
		this.autoLogin = autologin;
		this.activity = activity;
		this.objs = objs;
		this.db = db;
		this.progressDialog = progressDialog;
	}

	@Override
	protected void onPreExecute()
	{
		progressDialog.setMessage("Updating user data...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected Void doInBackground(Void... cb)
	{
		int userId = objs.getUserId();
		// Each isDifferentUser call opens the database and queries it again. Codes 0, 1 and 3 all
		// update the single stored row, and only 2 (no row yet) inserts one.
		if(isDifferentUser(userId) == 1 || isDifferentUser(userId) == 3) {
			updateUser(username, password, userId);
			LogWrapper.d(TAG, "User Updated");
		} else if(isDifferentUser(userId) == 2) {
			saveUser(username, password, userId);
			LogWrapper.d(TAG, "User Saved");
		}
		else {
			updateUser(username, password, userId);
			LogWrapper.d(TAG, "User Updated");
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void v)
	{
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if( VersionUtil.isFroyo() ) {
			if( PlayServiceUtils.checkPlayServices() ) {
				checkGCMStatus();
	        } else {
	            LogWrapper.i(TAG, "This device is not supported.");
	        }
		}
		else {
	    	LogWrapper.i(TAG, "Device Running API Level Below 8, can't use GCM");
		}

		taskOwner.onTaskCompleted(null, 0);
	}

	private void checkGCMStatus() {
		// The saved MGUid value is compared as text with the current user id. With the default "0"
		// and user 15 they differ, so PostGcmService is started.
		String gcmUserId = PlayServiceUtils.getGcmPreferences().getString("MGUid", "0");
		String userId = String.valueOf(objs.getUserId());

		if(!gcmUserId.equalsIgnoreCase(userId)) {
			WakefulIntentService.sendWakefulWork(Melon.getInstance().getApplicationContext(), PostGcmService.class);
		}
	}

	public void saveUser(String user, String pass, int userId) {
		int stat[] = cekService(userId);

		db.open();
		db.insertUser(userId, user, pass, stat[0], stat[1], stat[2], 1,
				autoLogin);
		db.close();
	}

	public void updateUser(String user, String pass, int userId) {
		int stat[] = cekService(userId);

		db.open();
		Cursor cur = db.getUser();
		if (Build.VERSION.SDK_INT < 11) {
			activity.startManagingCursor(cur);
		}

		// Only the first stored row is updated, keyed by its column 0. With no row, nothing is
		// written and no toast appears.
		if (cur.moveToFirst()) {
			if (db.updateUser(cur.getInt(0), userId, user, pass, stat[0],
					stat[1], stat[2], 1, autoLogin)) {
				uiHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(
								Melon.getInstance().getApplicationContext(),
								R.string.user_updated, Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				uiHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(
								Melon.getInstance().getApplicationContext(),
								R.string.user_update_failed, Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		}

		db.close();
	}

	/**
	 * Returns 2 when no user is stored and 1 when the stored column 0 differs from userId. It
	 * returns 3 when the id matches but the auto-login flag in column 7 differs, and 0 when both
	 * match.
	 */
	public int isDifferentUser(int userId) {
		int bool = 0;

		db.open();
		Cursor cursor = db.getUser();
		if (Build.VERSION.SDK_INT < 11) {
			activity.startManagingCursor(cursor);
		}

		if (cursor.moveToFirst()) {
			if (userId != cursor.getInt(0)) {
				bool = 1;
			} else {
				if (autoLogin != cursor.getInt(7)) {
					bool = 3;
				}
			}
		} else {
			bool = 2;
		}
		db.close();
		return bool;
	}

	/**
	 * Returns {drm, mp3, stream}, each 1 or 0. Any failure yields all zeros, and a null response
	 * also posts a toast.
	 */
	public int[] cekService(int userId) {
		InputStream ins;
		String strResult = "";
		int stat[] = { 0, 0, 0 };

		try {
			ins = Splash.conn.httpMelonGet(
					"http://api.music.example:8000/mapi/users/" + userId + "/onservice",
					Melon.ClientType.CU, "");
			if (ins != null) {
				BufferedReader buffer = new BufferedReader(
						new InputStreamReader(ins));

				String s = "";
				try {
					while ((s = buffer.readLine()) != null) {
						strResult += s;
					}
				} catch (IOException e) {
					LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
				}
				LogWrapper.d(TAG,"Response = " + strResult);

				// The reply must be a JSON array of entries with supportDrmYN, supportNonDrmYN and
				// supportStreamYN strings; a missing key throws and all flags stay 0.
				JSONArray jsr = new JSONArray(strResult);
				JSONObject detail;

				String[] drm = new String[jsr.length()];
				String[] mp3 = new String[jsr.length()];
				String[] stream = new String[jsr.length()];

				for (int i = 0; i < jsr.length(); i++) {
					detail = jsr.getJSONObject(i);
					drm[i] = detail.getString("supportDrmYN");
					mp3[i] = detail.getString("supportNonDrmYN");
					stream[i] = detail.getString("supportStreamYN");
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
				return stat;
			} else {
				stat[0] = 0;
				stat[1] = 0;
				stat[2] = 0;

				uiHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(Melon.getInstance().getApplicationContext(),
								R.string.err_retrieving_user_status, Toast.LENGTH_LONG)
								.show();
					}
				});
			}
		} catch (Exception e) {
			stat[0] = 0;
			stat[1] = 0;
			stat[2] = 0;
			LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
		}

		return stat;
	}

	/**
	 * Returns 1 if any of the first length entries equals "Y" ignoring case, otherwise 0. For
	 * example, {"N","y"} gives 1 and an empty array gives 0.
	 */
	public int cekStatus(String[] status, int length) {
		int st = 0;
		for (int j = 0; j < length; j++) {
			if (status[j].equalsIgnoreCase("Y")) {
				st = 1;
			}
		}

		return st;
	}
}
