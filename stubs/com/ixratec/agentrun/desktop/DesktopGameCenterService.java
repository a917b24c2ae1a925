// Stand-in for Game Center on the desktop, where there is none: never signed in, nothing posted,
// no callbacks.
package com.ixratec.agentrun.desktop;

import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.level.LevelDescriptor;
import com.ixratec.agentrun.social.GameCenterService;
import com.ixratec.agentrun.social.SocialMediaManager.GetAchievementsCallback;
import com.ixratec.agentrun.social.SocialMediaManager.GetFriendsProgressCallback;
import com.ixratec.agentrun.social.SocialMediaManager.GetScoresCallback;
import com.ixratec.agentrun.social.SocialMediaUserData;
import com.ixratec.agentrun.social.facebook.ImageDownloader;
import com.ixratec.agentrun.social.facebook.ImageDownloader.ImageDownloadFinishedListener;

public class DesktopGameCenterService extends GameCenterService {

	@Override
	public void startup() {
	}

	@Override
	protected void uploadAchievement(Achievement achievement) {
	}

	@Override
	public void getAchievements(GetAchievementsCallback callback) {
	}

	@Override
	public void postScore(LevelDescriptor level, int score) {
	}

	@Override
	public void postAchievementUpdate(Achievement achievement) {
	}

	@Override
	public void getScores(GetScoresCallback callback) {
	}

	@Override
	public void getLeaderboards() {
	}

	@Override
	public void resetAchievements() {
	}

	@Override
	public boolean isSignedIn() {
		return false;
	}

	@Override
	public void asyncDownloadTexture(SocialMediaUserData user, ImageDownloader downloader, ImageDownloadFinishedListener listener) {
	}

	@Override
	public void getFriendsProgress(GetFriendsProgressCallback callback) {
	}
}
