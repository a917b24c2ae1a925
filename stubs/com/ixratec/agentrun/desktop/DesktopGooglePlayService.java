// Stand-in for the Google Play games and cloud-save service on the desktop: it never signs in;
// sign-in reports failure to the listeners, and scores, achievements and cloud slots go nowhere.
package com.ixratec.agentrun.desktop;

import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.level.LevelDescriptor;
import com.ixratec.agentrun.social.GooglePlayService;
import com.ixratec.agentrun.social.SocialMediaManager;
import com.ixratec.agentrun.social.SocialMediaUserData;
import com.ixratec.agentrun.social.facebook.ImageDownloader;

public class DesktopGooglePlayService extends GooglePlayService {

	@Override
	public void showLeaderboard(String id) {
	}

	@Override
	public void showLeaderboards() {
	}

	@Override
	public void postScore(LevelDescriptor level, int distance) {
	}

	@Override
	protected void uploadAchievement(Achievement achievement) {
	}

	@Override
	public void postAchievementUpdateValue(int value, Achievement achievement) {
	}

	@Override
	public void save(int index, byte[] data) {
	}

	@Override
	public void load(int index) {
	}

	@Override
	public boolean isSignedIn() {
		return false;
	}

	@Override
	public void signIn() {
		onSignInFinished(false);
	}

	@Override
	public void signOut() {
	}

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

	@Override
	public void resolveState(int stateKey, String version, byte[] localData) {
	}
}
