// Stand-in for the Google Play game services sign-in helper (GameHelper) and the games and cloud-save
// (app state) clients it wraps, with only the calls AndroidGooglePlayServices makes. It never signs in:
// every sign-in attempt ends in onSignInFailed(), and the leaderboard, achievement and cloud-save calls,
// which need a signed-in client, are refused.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

public class GameHelper {

	/** Request code of the sign-in screen whose result comes back through onActivityResult. */
	public static final int RC_RESOLVE = 9001;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	/** Answers of the cloud-save client. */
	public interface StateListener {
		void onStateLoaded(int statusCode, int stateKey, byte[] localData);

		void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData);
	}

	private GameHelperListener listener;

	public GameHelper(Activity activity) {
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	/** Tries to sign in silently, which fails. */
	public void onStart(Activity activity) {
		// Fires inside onStart itself, while the real helper reports once its asynchronous
		// connection attempt ends.
		listener.onSignInFailed();
	}

	public void onStop() {
	}

	/** A result from the sign-in screen means another try to connect, which fails too. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RC_RESOLVE) {
			listener.onSignInFailed();
		}
	}

	public boolean isSignedIn() {
		return false;
	}

	public void beginUserInitiatedSignIn() {
		listener.onSignInFailed();
	}

	public void signOut() {
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		throw notSignedIn();
	}

	public Intent getAllLeaderboardsIntent() {
		throw notSignedIn();
	}

	public void submitScore(String leaderboardId, long score) {
		throw notSignedIn();
	}

	public void unlockAchievement(String achievementId) {
		throw notSignedIn();
	}

	public void incrementAchievement(String achievementId, int numSteps) {
		throw notSignedIn();
	}

	public void updateState(int stateKey, byte[] data) {
		throw notSignedIn();
	}

	public void loadState(StateListener listener, int stateKey) {
		throw notSignedIn();
	}

	public void resolveState(StateListener listener, int stateKey, String resolvedVersion, byte[] resolvedData) {
		throw notSignedIn();
	}

	private IllegalStateException notSignedIn() {
		return new IllegalStateException("Not signed in to Google Play game services");
	}
}
