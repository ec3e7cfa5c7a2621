package com.lorvidor.task;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lorvidor.util.LogWrapper;

public class InternetChecking {

	private static final String TAG = "InternetChecking";
	private static Activity activity;

	public InternetChecking(Activity ctx) {
		activity = ctx;
	}

	/**
	 * check whether the active network is connected or connecting
	 * 
	 * @return boolean
	 */
	public final boolean isInternetOn() {
		// get Connectivity Manager object to check connection
		boolean isOn;
		ConnectivityManager connec = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = connec.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			LogWrapper.d(TAG, "Internet Available");
			isOn = true;
		} else {
			LogWrapper.d(TAG, "Internet not Available");
			isOn = false;
		}

		return isOn;
	}

	public static String checkConnectionType() {
		String network_type = "";
		ConnectivityManager mConnectivity = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager mTelephony = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if (info != null && mConnectivity.getBackgroundDataSetting()) {
			int netType = info.getType();
			if (netType == ConnectivityManager.TYPE_WIFI) {

				network_type = "Wi-Fi";
			} else if (netType == ConnectivityManager.TYPE_MOBILE) {
				network_type = "GPRS";
			} else if (!mTelephony.isNetworkRoaming()) {
				network_type = "GPRS";
			}
		}
		return network_type;
	}

	public static String checkNetConnectionType() {
		String network_type = "";
		ConnectivityManager mConnectivity = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if (info != null && mConnectivity.getBackgroundDataSetting()) {
			int netType = info.getType();
			if (netType == ConnectivityManager.TYPE_WIFI) {
				network_type = info.getTypeName();
			} else if (netType == ConnectivityManager.TYPE_MOBILE) {
				network_type = info.getSubtypeName();
			} else {
				network_type = "n/a";
			}
		}
		return network_type;
	}
}
