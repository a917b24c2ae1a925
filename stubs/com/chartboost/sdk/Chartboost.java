// Stand-in for the Chartboost Android SDK's shared Chartboost object, with only the calls
// AndroidChartboostService makes. It has no ads: nothing is shown, and it never takes the back key.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
	private static Chartboost instance;

	public static Chartboost sharedChartboost() {
		if (instance == null) {
			instance = new Chartboost();
		}
		return instance;
	}

	public void onCreate(Activity activity, String appId, String appSignature) {
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	/** Returns true when an ad took the back key; there is never one. */
	public boolean onBackPressed() {
		return false;
	}

	public void showMoreApps() {
	}
}
