// Stand-in for the Facebook sign-in service on the desktop: no account can be reached here, so it
// never signs in; sign-in reports failure to the listeners and nothing is posted or fetched.
package com.ixratec.agentrun.desktop;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.gameobjects.player.gadgets.Gadget;
import com.ixratec.agentrun.social.FacebookService;
import com.ixratec.agentrun.social.SocialMediaManager.GetAchievementsCallback;
import com.ixratec.agentrun.social.SocialMediaManager.GetFriendsProgressCallback;
import com.ixratec.agentrun.social.SocialMediaManager.GetScoresCallback;
import com.ixratec.agentrun.social.SocialMediaUserData;
import com.ixratec.agentrun.social.facebook.FriendsDownloadListener;

public class DesktopFacebookService extends FacebookService {

	public DesktopFacebookService(StuntRun game) {
		super(game);
	}

	@Override
	public void sendPart(Gadget gadget, SocialMediaUserData user, FacebookDialogListener callback) {
	}

	@Override
	public void inviteFriends() {
	}

	@Override
	protected void uploadAchievement(Achievement achievement) {
	}

	@Override
	public void getAchievements(GetAchievementsCallback callback) {
	}

	@Override
	public void getPlayingFriends(FriendsDownloadListener listener) {
	}

	@Override
	public void getScores(GetScoresCallback callback) {
	}

	@Override
	public void postScoreToFB(int score) {
	}

	@Override
	public void getFriendsProgress(GetFriendsProgressCallback callback) {
	}

	@Override
	public void signIn() {
		onSignInFinished(false);
	}

	@Override
	public void signOut() {
	}

	@Override
	public boolean isSignedIn() {
		return false;
	}

	@Override
	public void queryLikeStatus(QueryLikeStatusCallback queryLikeStatusCallback) {
	}
}
