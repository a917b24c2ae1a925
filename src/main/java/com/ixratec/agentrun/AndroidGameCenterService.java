/*
 * Gives every GameCenterService method here an empty body, except startup, which defers to the
 * base class, and isSignedIn, which reports false.
 */
package com.ixratec.agentrun;

import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.level.LevelDescriptor;
import com.ixratec.agentrun.social.GameCenterService;
import com.ixratec.agentrun.social.SocialMediaManager;
import com.ixratec.agentrun.social.SocialMediaUserData;
import com.ixratec.agentrun.social.facebook.ImageDownloader;

/**
 * Game Center exists only on iOS: on Android the player is never signed in, nothing is posted and no
 * callback is made.
 */
public class AndroidGameCenterService extends GameCenterService {

	@Override
	public void startup() {
		// Keeps whatever setup the base class performs; this override adds nothing of its own.
		super.startup();
	}

	@Override
	protected void uploadAchievement(Achievement achievement) {
	}

	/**
	 * The callback is dropped, so a caller that waits on it for achievements never gets a result.
	 */
	@Override
	public void getAchievements(SocialMediaManager.GetAchievementsCallback callback) {
	}

	@Override
	public void postScore(LevelDescriptor level, int score) {
	}

	@Override
	public void postAchievementUpdate(Achievement achievement) {
	}

	@Override
	public void getScores(SocialMediaManager.GetScoresCallback callback) {
	}

	@Override
	public void getLeaderboards() {
	}

	@Override
	public void resetAchievements() {
	}

	@Override
	public boolean isSignedIn() {
		// A fixed false, so code that checks sign-in before posting or fetching takes its
		// signed-out path.
		return false;
	}

	/**
	 * The listener is never told that a download finished, so no texture arrives for the user.
	 */
	@Override
	public void asyncDownloadTexture(SocialMediaUserData user, ImageDownloader downloader, ImageDownloader.ImageDownloadFinishedListener listener) {
	}

	@Override
	public void getFriendsProgress(SocialMediaManager.GetFriendsProgressCallback callback) {
	}
}
