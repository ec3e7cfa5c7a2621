// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.EasyTracker), which no
// registry serves. It records nothing remote; activity starts and stops are only counted.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static EasyTracker instance;

	private int activeActivities = 0;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public synchronized void activityStart(Activity activity) {
		activeActivities++;
	}

	public synchronized void activityStop(Activity activity) {
		if (activeActivities > 0) {
			activeActivities--;
		}
	}
}
