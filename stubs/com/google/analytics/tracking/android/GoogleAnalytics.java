// Stand-in for Google Analytics v3's GoogleAnalytics, with only the members the game calls. Its trackers
// take every hit and send nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/**
	 * Makes a new tracker per call; Google's reuses one per ID.
	 */
	public Tracker getTracker(String trackingId) {
		return new Tracker();
	}
}
