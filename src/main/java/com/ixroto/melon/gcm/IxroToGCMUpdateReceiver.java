/*
 * Re-runs the GCM registration check when its broadcast arrives: on Android 2.2 or later with Play
 * Services, an existing registration id is sent to the backend, and a missing one triggers a
 * background registration.
 */
package com.ixroto.melon.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.VersionUtil;

public class IxroToGCMUpdateReceiver extends WakefulBroadcastReceiver {
	
	private static final String TAG = "IxroToGCMUpdateReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {		
		LogWrapper.i(TAG, "onReceive");
		// Check Android Deviced Running Android Froyo or Greater.
		if(VersionUtil.isFroyo()) {
			if (PlayServiceUtils.checkPlayServices()) {
				String regId = PlayServiceUtils.getRegistrationId();
				
				// A null or empty id means no stored registration, so a new one is requested.
				if(TextUtils.isEmpty(regId)) {
					LogWrapper.i(TAG, "GCM RegistrationId not Found");
					PlayServiceUtils.registerInBackground();
				}
				else {
					PlayServiceUtils.registerToBackend(regId);
				}
			}
			else {
				LogWrapper.i(TAG, "This device is not supported.");
			}
		}
		else {
			LogWrapper.i(TAG, "Device Running API Level Below 8, can't use GCM");
		}
	}
}
