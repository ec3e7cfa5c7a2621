// Stand-in for the Twitter OAuth sample helper (com.twitter.android.TwitterUtils), which no
// registry serves. No one is ever signed in and nothing is posted; no key is made.
package com.twitter.android;

import android.content.SharedPreferences;

public class TwitterUtils {

	private TwitterUtils() {
	}

	public static boolean isAuthenticated(SharedPreferences prefs) {
		return false;
	}

	public static void sendTweet(SharedPreferences prefs, String msg) throws Exception {
		throw new IllegalStateException("Not signed in to Twitter");
	}
}
