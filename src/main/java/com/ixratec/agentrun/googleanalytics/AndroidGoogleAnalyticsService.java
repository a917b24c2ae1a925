/*
 * Sends screen views and events to Google Analytics through one tracker; until init runs the
 * tracker is null, so reportNewScreen or send would throw NullPointerException.
 */
package com.ixratec.agentrun.googleanalytics;

import android.content.Context;

import com.ixratec.agentrun.util.GoogleAnalyticsService;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class AndroidGoogleAnalyticsService extends GoogleAnalyticsService {
	private Tracker tracker;

	/**
	 * Fetches the tracker from the shared GoogleAnalytics instance for this context; calling it
	 * again replaces the tracker.
	 */
	public void init(Context context) {
		// Get tracker
		tracker = GoogleAnalytics.getInstance(context).getTracker("UA-XXXXXXXX-X");
	}
	
	@Override
	public void reportNewScreen(String screen) {
		// "&cd" is the screen name field
		tracker.send(MapBuilder.createAppView().set("&cd", screen).build());
	}

	@Override
	protected void send(String category, String action, String label, Long value) {
		  // Builds an event hit from the four fields and sends it through the same tracker.
		  tracker.send(MapBuilder.createEvent(category, action, label, value)
			      .build());
	}
}
