// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.Tracker), which no
// registry serves. Sent hits stay in memory (the host may read them back); nothing goes remote.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private final String trackingId;
	private final List<Map<String, String>> sentMaps = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&tid", trackingId);
		sentMaps.add(hit);
	}

	/**
	 * For the host (tests): the hits sent so far, oldest first.
	 */
	public synchronized List<Map<String, String>> getSentMaps() {
		return Collections.unmodifiableList(new ArrayList<Map<String, String>>(sentMaps));
	}
}
