/*
 * Posts one unlocked achievement to the signed-in user's "me/achievements" Graph edge through the
 * active Facebook session, as a Runnable that AndroidFacebookService runs on the UI thread.
 * Failures are only logged.
 */
package com.ixratec.agentrun.facebook;

import android.os.Bundle;

import com.ixratec.agentrun.achievements.Achievement;
import com.badlogic.gdx.Gdx;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

public class AchievementsPost implements Runnable {
	public static final String TAG = AchievementsPost.class.getName();
	
	protected Achievement achievement;
	
	
	public AchievementsPost (Achievement achievement){
		this.achievement = achievement;
	}
	
	@Override
	public void run() {
		// Achievements without a Facebook id have no Graph counterpart and are skipped.
		if(achievement.getFacebookId() == null) return;
		Bundle achievementData = new Bundle();
		achievementData.putString("achievement", achievement.getFacebookId());
		Request postAchievementRequest = new Request(Session.getActiveSession(),"me/achievements", achievementData, HttpMethod.POST, new Request.Callback(){
			@Override
			public void onCompleted(Response response) {
				FacebookRequestError error = response.getError();
				if (error != null) {
	                Gdx.app.error(TAG, "Posting Achievement failed: " + error.getErrorMessage());
	            } 
			}
			
		});
		Request.executeBatchAsync( postAchievementRequest);
	}
}
