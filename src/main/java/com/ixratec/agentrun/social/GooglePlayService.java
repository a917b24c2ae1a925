/*
 * Provides the shared half of a Google Play games service: subclasses supply the platform calls
 * (sign-in, score and achievement upload, cloud save and load, conflict resolution), while this
 * class filters and converts data before handing it to them and passes their callbacks on.
 * Achievement posting is deduplicated by a set of achievement ids kept in the "game-state"
 * preferences, so startup must run before postAchievement, or the set starts empty and the next
 * save overwrites the stored ids. Sign-in results go to every registered SignInListener and to the
 * single GoogleCloudListener, while cloud load and conflict callbacks go only to the latter.
 * Startup sign-in attempts are capped by a persisted counter that a successful sign-in resets.
 */
package com.ixratec.agentrun.social;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.level.LevelDescriptor;
import com.ixratec.agentrun.social.facebook.ImageDownloader;
import com.ixratec.agentrun.util.ObjectSerializer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class GooglePlayService {
	/**
	 * Preferences key under which the posted-id set is stored as a serialized string.
	 */
	private final static String POSTED_ACHIEVEMENTS_SETTING = "postedAchievementsGoogle";
	
	public static final String TAG = GooglePlayService.class.getName();
	
	/**
	 * Notified in registration order on each sign-in result.
	 */
	private List<SocialMediaManager.SignInListener> signInListener = new ArrayList<SocialMediaManager.SignInListener>();
	/**
	 * Holds Achievement.getId values, not Google ids; startup replaces it and uploadedAchievement
	 * adds to it.
	 */
	private HashSet<Integer> postedAchievements = new HashSet<Integer>();
	/**
	 * Set by maySignInOnStartup, so getTryToSignInOnStartup returns false for the rest of this
	 * run.
	 */
	private boolean triedToSignInOnStartup = false;
	/**
	 * Limit for the persisted "gp_sign_in_attempts" counter: after three startup attempts with no
	 * successful sign-in, later launches no longer try.
	 */
	private final int SIGN_IN_ON_STARTUP_ATTEMPTS = 3;
	private GoogleCloudListener cloudListener;
	
	public GooglePlayService() {
	}
	public void startup() {
		// Reload posted Achievements
		Preferences prefs = Gdx.app.getPreferences("game-state");
		// When the key is absent, the default is an empty set serialized the same way, so a first
		// run reads back an empty set; the field is replaced, dropping any ids added before
		// startup.
		postedAchievements = ObjectSerializer.hashSetFromString(prefs.getString(POSTED_ACHIEVEMENTS_SETTING, ObjectSerializer.toString(new HashSet<Integer>())));
				
	}
	
	public abstract void showLeaderboard(String id);
	public abstract void showLeaderboards();
	public abstract void postScore(LevelDescriptor level, int distance);

	/**
	 * Uploads only when signed in, the achievement has a Google id, and its game id is not yet
	 * recorded. The id is recorded as soon as uploadAchievement returns, without waiting for any
	 * server confirmation.
	 */
	public final void postAchievement(final Achievement achievement) {
		if (!isSignedIn()) {
			// Not signed in
			return;
		}
		// Achievements without a Google id are skipped and not recorded, so they are checked again
		// on every call.
		if (achievement.getGoogleId() == null || achievement.getGoogleId().equals("")) {
			return;
		}
		if (postedAchievements.contains(achievement.getId())) {
			return;
		}
		
		// Upload it to google
		uploadAchievement(achievement);
		uploadedAchievement(achievement);
	}
	
	protected abstract void uploadAchievement(Achievement achievement);
	
	/**
	 * Adds the id, then writes the whole set and flushes so the record survives a restart.
	 */
	protected void uploadedAchievement(Achievement achievement) {
		// Achievement uploaded! Remember that!
		postedAchievements.add(achievement.getId());
		Preferences prefs = Gdx.app.getPreferences("game-state");
		prefs.putString(POSTED_ACHIEVEMENTS_SETTING, ObjectSerializer.toString(postedAchievements));
		prefs.flush();
	}
	
	/**
	 * Converts the delta into the integer Google expects: "time" is divided by 60 and truncated
	 * (150 gives 2), "kFloat" becomes ten-thousandths of the required value (delta 2.5 with
	 * required 10 gives 2500), and anything else is truncated to int.
	 */
	public void postAchievementUpdate(Achievement achievement) {
		if(achievement.getValueType().equals("time")) {
			postAchievementUpdateValue((int)(achievement.getGoogleGSDeltaValue() / 60), achievement);
		}
		else if(achievement.getValueType().equals("kFloat")) {
			postAchievementUpdateValue((int)((achievement.getGoogleGSDeltaValue()) / achievement.getRequiredValue() * 10000), achievement);
		}
		else {
			postAchievementUpdateValue((int)achievement.getGoogleGSDeltaValue(), achievement);
		}
	}
	
	/**
	 * Converts a value reported by google back into the achievement's own unit.
	 */
	public float transformAchievementValues(int value, Achievement achievement) {
		// Inverse of postAchievementUpdate: "time" values are multiplied by 60, so the remainder
		// truncated on upload is lost (150 goes up as 2 and comes back as 120); a "kFloat" value
		// of 2500 with required 10 gives 2.5.
		float result;
		if(achievement.getValueType().equals("time")) {
			result = value * 60;
		}
		else if(achievement.getValueType().equals("kFloat")) {
			float fraction = value / 10000.0f;
			result = fraction * achievement.getRequiredValue();
		}
		else {
			result = value;
		}
		return result;
	}
	
	public abstract void postAchievementUpdateValue(int value, Achievement achievement);
		
	public abstract void save(int index, byte[] data);
	
	public abstract void load(int index);
	
	public abstract boolean isSignedIn();
	
	public abstract void signIn();
	
	public abstract void signOut();
	
	public abstract void getFriendsProgress(SocialMediaManager.GetFriendsProgressCallback callback);
	
	public abstract void getAchievements(SocialMediaManager.GetAchievementsCallback callback);
	
	public abstract void getScores(SocialMediaManager.GetScoresCallback callback);
	
	public abstract void asyncDownloadTexture(SocialMediaUserData user, ImageDownloader imageDownloader, ImageDownloader.ImageDownloadFinishedListener imageDownloadFinishedListener);
	
	/**
	 * A listener added while already signed in is told success at once and is still called on
	 * later sign-in results.
	 */
	public void addSignInListener(SocialMediaManager.SignInListener listener) {
		if(isSignedIn()) {
			listener.signedIn(true, SocialMediaUserData.SocialMedia.GooglePlus);
		}
		signInListener.add(listener);
	}
	
	public void removeSignInListener(SocialMediaManager.SignInListener listener) {
		signInListener.remove(listener);
	}
	
	
	public void setGoogleCloudListener(GoogleCloudListener googleCloudListener) {
		cloudListener = googleCloudListener;
	}
	
	/**
	 * Only one listener is held at a time; setGoogleCloudListener replaces the previous one.
	 */
	public interface GoogleCloudListener {
		/**
		 * Will be called, if a conflict was detected and a
		 * listener is defined. The returned solution is passed
		 * on to resolveState.
		 * @param stateKey The key of the conflicting state
		 * @param version The version of the conflicting state
		 * @param localData The local data
		 * @param serverData The data on the server
		 * @return The data that should be saved as the most recent version
		 */
		public byte[] solveConflict(int stateKey, String version, byte[] localData, byte[] serverData);

		public void loaded(int stateKey, byte[] buffer);

		public void googlePlayStateChanged(boolean signedIn);
	}
	/**
	 * Notifies the sign-in listeners first, then the cloud listener; on success it resets the
	 * startup attempt counter, so a later run of failures again gets the full number of tries.
	 */
	public void onSignInFinished(boolean success) {
		for(int i = 0; i < signInListener.size(); i++) {
			signInListener.get(i).signedIn(success, SocialMediaUserData.SocialMedia.GooglePlus);
		}
		if (cloudListener != null)
			cloudListener.googlePlayStateChanged(success);
		if (success == true) {
			resetSignInOnStartupAttempts();
		}
	}
	
	/**
	 * statusCode is not used; without a cloud listener the loaded data is dropped.
	 */
	public void onStateLoadedInterface(int statusCode, int stateKey, byte[] localData)
	{
			if (cloudListener != null)
				cloudListener.loaded(stateKey, localData);
	}
	/**
	 * Callback from google cloud.  If a listener is defined, it is called
	 * and its solution is passed to resolveState.
	 */
	public byte[] onStateConflictInterface(int stateKey, String version, byte[] localData, byte[] serverData) 
	{
		// Without a listener, resolveState is not called and null is returned, so the caller gets
		// no resolved data.
		if (cloudListener != null)
		{
			byte[] returnedData = cloudListener.solveConflict(stateKey, version, localData, serverData);
			resolveState(stateKey, version, returnedData);
			return returnedData;
		}
		else
			return null;
	}
	
	
	public abstract void resolveState(int stateKey, String version, byte[] localData);
	
	/**
	 * Linear search of the level list by Google leaderboard id; returns null when no level
	 * matches.
	 */
	public static LevelDescriptor getLevel(StuntRun game, String leaderBoardName) {
		for(int i = 0; i < game.getGameState().getLevelManager().getLevels().size(); i++) {
			LevelDescriptor level = game.getGameState().getLevelManager().getLevels().get(i);
			if(level.getGoogleLeaderboardLevelId().equals(leaderBoardName)) {
				return level;
			}
		}
		return null;
	}
	
	/**
	 * True only while the persisted attempt count is below the limit, no attempt was made in this
	 * run, and the user is not signed in.
	 */
	public boolean getTryToSignInOnStartup() {
		return (Gdx.app.getPreferences("game-state").getInteger("gp_sign_in_attempts", 0) < SIGN_IN_ON_STARTUP_ATTEMPTS) && triedToSignInOnStartup == false && !isSignedIn();
	}

	public void incrementSignInAttempts() {
		Preferences prefs = Gdx.app.getPreferences("game-state");
		prefs.putInteger("gp_sign_in_attempts", prefs.getInteger("gp_sign_in_attempts", 0) + 1);
		prefs.flush();
	}
	public void resetSignInOnStartupAttempts() {
		Preferences prefs = Gdx.app.getPreferences("game-state");
		prefs.putInteger("gp_sign_in_attempts", 0);
		prefs.flush();
	}

	/**
	 * Schedules signIn through postRunnable rather than calling it directly, and marks the startup
	 * attempt as made even when it was skipped, so later calls in this run do nothing.
	 */
	public void maySignInOnStartup() {
		if(getTryToSignInOnStartup()) {
			Gdx.app.postRunnable(new Runnable() {
				
				@Override
				public void run() {
					signIn();
				}
			});
			// Counted before the sign-in result is known; onSignInFinished(true) sets it back to
			// 0.
			incrementSignInAttempts();
		}
		triedToSignInOnStartup = true;		
	}

}
