package com.lorvidor.task;

import org.json.JSONObject;

import android.app.IntentService;
import android.content.Intent;

import com.ixroto.melon.Melon;
import com.lorvidor.http.BaseActivity;
import com.lorvidor.http.Splash;
import com.lorvidor.util.LogWrapper;

/**
 * Asks the backend for the latest version and, when it is newer than the installed one,
 * broadcasts its download URL to the screens (BaseActivity shows UpdatePopup).
 */
public class UpdateCheckService extends IntentService {

	private static final String TAG = "UpdateCheckService";
	private static final String URL_VERSION = "http://mapi.example:8000/mapi/version/android";

	public UpdateCheckService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			JSONObject latest = new JSONObject(Splash.conn.httpMelonGetString(URL_VERSION, Melon.ClientType.C, ""));
			int installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			if (latest.getInt("versionCode") > installed) {
				Intent result = new Intent(BaseActivity.ACTION_RESP);
				result.putExtra("RESULT", latest.getString("url"));
				sendBroadcast(result);
			}
		} catch (Exception e) {
			LogWrapper.e(TAG, "Update check failed : " + e.getMessage());
		}
	}
}
