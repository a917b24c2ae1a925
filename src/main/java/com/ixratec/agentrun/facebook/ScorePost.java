package com.ixratec.agentrun.facebook;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Posts the player's score to the Graph "me/scores" edge for the active session.
 */
public class ScorePost implements Runnable {
	public static final String TAG = ScorePost.class.getName();
	
	protected int score;
	
	
	public ScorePost (int score){
		this.score = score;
	}
	
	/**
	 * Uses the active session. The score is sent as decimal text in the score parameter, e.g. 1520
	 * as "1520".
	 */
	@Override
	public void run() {
		Bundle scoreData = new Bundle();
		scoreData.putString("score", String.valueOf(score));
		Request postScoreRequest = new Request(Session.getActiveSession(),"me/scores", scoreData, HttpMethod.POST, new Request.Callback(){
			@Override
			public void onCompleted(Response response) {
				FacebookRequestError error = response.getError();
				// A failure is only logged, as for achievements.
				if (error != null) {
	                Gdx.app.error(TAG, "Posting score failed: " + error.getErrorMessage());
	            } 
			}
			
		});
		// Returns at once; the callback runs when the request has finished.
		Request.executeBatchAsync( postScoreRequest);
	}
}
