/*
 * Each public call either forwards to the one GameHelper built for the activity or, for the
 * helper's own callbacks, hands its answer up to the base class. This way the base class learns of
 * sign-in and cloud save results without touching GameHelper itself. Leaderboard, score, save and
 * load calls test isSignedIn before forwarding.
 */
package com.ixratec.agentrun;

import android.app.Activity;
import android.content.Intent;

import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.level.LevelDescriptor;
import com.ixratec.agentrun.social.GooglePlayService;
import com.ixratec.agentrun.social.SocialMediaManager;
import com.ixratec.agentrun.social.SocialMediaUserData;
import com.ixratec.agentrun.social.facebook.ImageDownloader;
import com.google.example.games.basegameutils.GameHelper;

/**
 * Google Play game services on Android through GameHelper: sign-in, leaderboards, achievements and the
 * cloud save slots. The helper follows the activity's onStart, onStop and onActivityResult, and every
 * sign-in result it reports goes to onSignInFinished. Everything else needs a signed-in player and is
 * skipped without one.
 */
public class AndroidGooglePlayServices extends GooglePlayService implements GameHelper.GameHelperListener, GameHelper.StateListener {
	private static final int RC_UNUSED = 5001;

	private Activity activity;
	private GameHelper helper;

	public AndroidGooglePlayServices(Activity activity, StuntRun game) {
		super();
		this.activity = activity;
		// The helper is set up with this object as its listener, so its sign-in outcomes reach
		// onSignInFailed and onSignInSucceeded.
		helper = new GameHelper(activity);
		helper.setup(this);
	}

	public void onStart() {
		helper.onStart(activity);
	}

	public void onStop() {
		helper.onStop();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		helper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSignInFailed() {
		onSignInFinished(false);
	}

	@Override
	public void onSignInSucceeded() {
		onSignInFinished(true);
	}

	@Override
	public void showLeaderboard(String id) {
		// With no signed-in player the leaderboard screen is not opened and nothing is reported
		// back.
		if (isSignedIn())
			activity.startActivityForResult(helper.getLeaderboardIntent(id), RC_UNUSED);
	}

	@Override
	public void showLeaderboards() {
		if (isSignedIn())
			activity.startActivityForResult(helper.getAllLeaderboardsIntent(), RC_UNUSED);
	}

	@Override
	public void postScore(LevelDescriptor level, int distance) {
		// The score goes to the leaderboard id that the level descriptor gives, with the distance
		// as the submitted value.
		if (isSignedIn())
			helper.submitScore(level.getGoogleLeaderboardLevelId(), distance);
	}

	@Override
	protected void uploadAchievement(Achievement achievement) {
		// This unlocks by the achievement's Google id and does not test isSignedIn itself.
		helper.unlockAchievement(achievement.getGoogleId());
	}

	@Override
	public void postAchievementUpdateValue(int value, Achievement achievement) {
		// A value of zero or below is not sent, so only positive steps move an incremental
		// achievement; for example, a value of 3 adds three steps.
		if (isSignedIn() && value > 0)
			helper.incrementAchievement(achievement.getGoogleId(), value);
	}

	@Override
	public void save(int index, byte[] data) {
		if (isSignedIn())
			helper.updateState(index, data);
	}

	@Override
	public void load(int index) {
		// This object is passed as the StateListener, so the loaded slot arrives later through
		// onStateLoaded, or through onStateConflict with both local and server data.
		if (isSignedIn())
			helper.loadState(this, index);
	}

	@Override
	public void resolveState(int stateKey, String version, byte[] localData) {
		// The reply to a resolved conflict comes back through the same state callbacks.
		if (isSignedIn())
			helper.resolveState(this, stateKey, version, localData);
	}

	@Override
	public void onStateLoaded(int statusCode, int stateKey, byte[] localData) {
		// The helper's answer is passed to the base class unchanged.
		onStateLoadedInterface(statusCode, stateKey, localData);
	}

	@Override
	public void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData) {
		onStateConflictInterface(stateKey, resolvedVersion, localData, serverData);
	}

	@Override
	public boolean isSignedIn() {
		return helper.isSignedIn();
	}

	@Override
	public void signIn() {
		helper.beginUserInitiatedSignIn();
	}

	@Override
	public void signOut() {
		helper.signOut();
		// The sign-out is reported at once as a finished sign-in with false, the same as a failed
		// sign-in, without waiting for a helper callback.
		onSignInFinished(false);
	}

	// Friends' progress, achievements, scores and pictures are not read back from Google Play: these
	// give no callback.
	@Override
	public void getFriendsProgress(SocialMediaManager.GetFriendsProgressCallback callback) {
	}

	@Override
	public void getAchievements(SocialMediaManager.GetAchievementsCallback callback) {
	}

	@Override
	public void getScores(SocialMediaManager.GetScoresCallback callback) {
	}

	@Override
	public void asyncDownloadTexture(SocialMediaUserData user, ImageDownloader imageDownloader, ImageDownloader.ImageDownloadFinishedListener imageDownloadFinishedListener) {
	}
}
