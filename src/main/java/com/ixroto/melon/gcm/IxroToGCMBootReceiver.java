/*
 * Receives a broadcast, makes sure this device is registered with GCM, then logs a device-boot
 * event to Analytics. On Android 2.2 or later with Play Services available, a stored registration
 * id is passed to registerToBackend, and when none is stored a new registration is started in the
 * background. The event uses the Application's tracker, which Android creates before any receiver
 * runs.
 */
package com.ixroto.melon.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.VersionUtil;
import com.ixroto.melon.Melon;

public class IxroToGCMBootReceiver extends WakefulBroadcastReceiver {
		
	private static final String TAG = "IxroToGCMBootReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {		
		LogWrapper.i(TAG, "onReceive");
		// Check Android Deviced Running Android Froyo or Greater.
		if(VersionUtil.isFroyo()) {
			if (PlayServiceUtils.checkPlayServices()) {
				String regId = PlayServiceUtils.getRegistrationId();
				
				// A null or empty stored id means the device has never been registered, so a fresh
				// registration is requested.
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

		Tracker tracker = Melon.getInstance().getTracker();
		// Passing 0 as the value sends the event with no value at all, because trackEvent maps
		// values of 0 or less to null.
		trackEvent(tracker, "General", "Device Boot", "Tracking Device Boot", (long)0);
	}
	
	/**
	 * Only strictly positive values are attached; e.g. 5 is sent as 5, while 0 or -3 become null.
	 */
	private void trackEvent(Tracker tracker, String categoryName, String actionName, String labelName, long value) {
	    // Build and send an Event.
		tracker.send(MapBuilder
		    .createEvent(
		    	categoryName,     // category
		    	actionName,  // action
		    	labelName,   // label
		    	value > 0 ? value : null)            // value
		    .build());
		LogWrapper.i(TAG, "categoryName = " + categoryName + " actionName = " + actionName + " labelName " + labelName);
	}
}
