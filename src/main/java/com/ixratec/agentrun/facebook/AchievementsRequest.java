/*
 * Fetches the signed-in user's achievements from the "me/achievements" Graph edge and hands them
 * to the caller as Achievement objects marked complete and tagged with Facebook as their source.
 * The request runs asynchronously. Its result is delivered through Gdx.app.postRunnable, so the
 * callback runs on the libgdx render thread.
 */
package com.ixratec.agentrun.facebook;

import android.os.Bundle;

import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.social.SocialMediaManager;
import com.ixratec.agentrun.social.SocialMediaUserData;
import com.badlogic.gdx.Gdx;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AchievementsRequest implements Runnable {
	public static final String TAG = AchievementsRequest.class.getName();

	protected SocialMediaManager.GetAchievementsCallback callback;

	public AchievementsRequest(SocialMediaManager.GetAchievementsCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		Bundle achievementData = new Bundle();
		Request achievementsRequest = new Request(Session.getActiveSession(), "me/achievements", achievementData, HttpMethod.GET,
				new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						
						final ArrayList<Achievement> achievements = new ArrayList<Achievement>();
						FacebookRequestError error = response.getError();
						// On a request error the callback is never called.
						if (error != null) {
							Gdx.app.error(TAG, "Getting Achievements failed: " + error.getErrorMessage());
						} else {
							try {
								JSONArray dataJsonArray = response.getGraphObject().getInnerJSONObject()
										.getJSONArray("data");
								// Each entry's achievement url becomes the Facebook id. If an
								// entry cannot be read, the loop stops and the achievements
								// collected so far are still delivered: with three entries where
								// the second lacks a url, the callback gets a list of one.
								for (int i = 0; i < dataJsonArray.length(); i++) {
									String achievementUrl = dataJsonArray.getJSONObject(i).getJSONObject("data")
											.getJSONObject("achievement").getString("url");
									Achievement achievement = new Achievement();
									achievement.setSocialMediaSource(SocialMediaUserData.SocialMedia.Facebook);
									achievement.setComplete(true, false);
									achievement.setFacebookId(achievementUrl);
									achievements.add(achievement);
								}
							} catch (JSONException e) {
								Gdx.app.error(TAG, "Getting achievements failed: "+ e.getCause() + ", " + e.getLocalizedMessage() );
							}
							Gdx.app.postRunnable(new Runnable() {

								@Override
								public void run() {
									callback.gotAchievements(achievements);
								}
							});
						}
					}
				});
		Request.executeBatchAsync(achievementsRequest);
	}
}
