// Stand-in for Google Analytics on the desktop: each hit is written to the log, nothing is sent.
package com.ixratec.agentrun.desktop;

import com.badlogic.gdx.Gdx;
import com.ixratec.agentrun.util.GoogleAnalyticsService;

public class DesktopGoogleAnalyticsService extends GoogleAnalyticsService {

	public static final String TAG = DesktopGoogleAnalyticsService.class.getName();

	@Override
	protected void send(String category, String action, String label, Long value) {
		Gdx.app.log(TAG, "event " + category + " " + action + " " + label + " " + value);
	}

	@Override
	public void reportNewScreen(String screenName) {
		Gdx.app.log(TAG, "screen " + screenName);
	}
}
