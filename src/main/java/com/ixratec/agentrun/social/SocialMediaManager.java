/*
 * Sends each social action to the Facebook, Google Play and Game Center services, always in that
 * order, so callers use one object instead of three. The services must be set through the setters
 * before any call, since the methods use the fields without null checks. Query methods hand the
 * same callback to each service in turn, and GetScoresCallback carries the score source so the
 * caller can tell which service answered. The nested interfaces define those callbacks and the
 * sign-in listener.
 */
package com.ixratec.agentrun.social;

import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.level.LevelDescriptor;

import java.util.ArrayList;
import java.util.HashMap;

public class SocialMediaManager {
	FacebookService facebookService;
	GooglePlayService googlePlayService;
	GameCenterService gameCenterService;

	/**
	 * Each service loads its own saved state here; for Google Play this must happen before any
	 * achievement is posted.
	 */
	public void startup() {
		facebookService.startup();
		googlePlayService.startup();
		gameCenterService.startup();

	}
	public void postScore(LevelDescriptor level, int distance) {
		facebookService.postScore(level, distance);
		googlePlayService.postScore(level, distance);
		gameCenterService.postScore(level, distance);
	}

	public void postAchievement(Achievement achievement) {
		facebookService.postAchievement(achievement);
		googlePlayService.postAchievement(achievement);
		gameCenterService.postAchievement(achievement);
	}

	/**
	 * Facebook is left out; only Google Play and Game Center receive incremental achievement
	 * progress.
	 */
	public void postAchievementUpdate(Achievement achievement) {
		googlePlayService.postAchievementUpdate(achievement);
		gameCenterService.postAchievementUpdate(achievement);
	}
	
	public void getFriendsProgress(GetFriendsProgressCallback callback) {
		facebookService.getFriendsProgress(callback);
		googlePlayService.getFriendsProgress(callback);
		gameCenterService.getFriendsProgress(callback);
	}

	public void getAchievements(GetAchievementsCallback callback) {
		facebookService.getAchievements(callback);
		googlePlayService.getAchievements(callback);
		gameCenterService.getAchievements(callback);
	}

	/**
	 * Game Center is not asked for scores; only Facebook and Google Play answer.
	 */
	public void getScores(GetScoresCallback callback) {
		facebookService.getScores(callback);
		googlePlayService.getScores(callback);
	}
	public void getLeaderBoard(int levelId) {
		
	}
	
	
	public interface GetFriendsProgressCallback {
		public void gotFriends(ArrayList<SocialMediaUserData> friends);
	}
	
	public interface GetAchievementsCallback {
		public void gotAchievements(ArrayList<Achievement> achievements);
	}
	
	/**
	 * socialMedia tells the listener which service the result comes from, since one listener may
	 * be registered with several.
	 */
	public interface SignInListener {
		public void signedIn(boolean success, SocialMediaUserData.SocialMedia socialMedia);
	}
	
	public interface GetScoresCallback {
		public void gotScores(HashMap<Integer, Integer> scores, SocialMediaUserData.SocialMedia scoreSource);
	}
	public FacebookService getFacebookService() {
		return facebookService;
	}

	public void setFacebookService(FacebookService facebookService) {
		this.facebookService = facebookService;
	}

	public GooglePlayService getGooglePlayService() {
		return googlePlayService;
	}

	public void setGooglePlayService(GooglePlayService googlePlayService) {
		this.googlePlayService = googlePlayService;
	}

	public GameCenterService getGameCenterService() {
		return gameCenterService;
	}

	public void setGameCenterService(GameCenterService gameCenterService) {
		this.gameCenterService = gameCenterService;
	}
}
