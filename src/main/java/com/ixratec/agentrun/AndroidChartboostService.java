package com.ixratec.agentrun;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

/**
 * Chartboost on Android: the shared Chartboost object follows the activity's lifecycle and sees the back
 * key first.
 */
public class AndroidChartboostService extends ChartboostService {
	private static final String APP_ID = "YOUR_CHARTBOOST_APP_ID";
	private static final String APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";

	private Activity activity;
	private Chartboost chartboost;

	/**
	 * Registers the app with the shared Chartboost object once, at construction. The activity kept
	 * here is the one showMoreApps posts its work to.
	 */
	public AndroidChartboostService(Activity activity) {
		this.activity = activity;
		chartboost = Chartboost.sharedChartboost();
		chartboost.onCreate(activity, APP_ID, APP_SIGNATURE);
	}

	/**
	 * These three pass on the activity's own lifecycle callbacks and should be called from the
	 * matching ones.
	 */
	public void onStart(Activity activity) {
		chartboost.onStart(activity);
	}

	public void onStop(Activity activity) {
		chartboost.onStop(activity);
	}

	public void onDestroy(Activity activity) {
		chartboost.onDestroy(activity);
	}

	/**
	 * Returns true when Chartboost took the back key (an ad was closed).
	 */
	public boolean handleBackButton() {
		return chartboost.onBackPressed();
	}

	/** Called from the game's thread; Chartboost shows its page on the UI thread. */
	@Override
	public void showMoreApps() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				chartboost.showMoreApps();
			}
		});
	}
}
