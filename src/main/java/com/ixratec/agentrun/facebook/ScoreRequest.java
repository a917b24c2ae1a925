/*
 * Reads the current user's own score from me/scores and passes it to a ScoreListener on the libGDX
 * thread. run() fires the request asynchronously, and the callback uses only the first entry of
 * the data array. On a request error, an empty array or a JSON error, the listener is never
 * called.
 */
package com.ixratec.agentrun.facebook;

import android.os.Bundle;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.social.FacebookService;
import com.badlogic.gdx.Gdx;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreRequest implements Runnable {
	// = Variables ============================
	public static final String TAG = ScoreRequest.class.getName();
	
	protected FacebookService service;
	protected ScoreListener listener;
	
	protected StuntRun game;
	
	
    // = Constructor ==========================
	public ScoreRequest(FacebookService service, ScoreListener listener) {
		this.service = service;
		this.listener = listener;
	}
	
	
    // = Runnable =============================
	@Override
	public void run() {          
        // No parameters are set, so the response carries the default fields of each score entry.
        Bundle params = new Bundle();
        Request scoreRequest = new Request(Session.getActiveSession(),
            "me/scores",                         
            params,                         
            HttpMethod.GET,                
            new Request.Callback(){   
        		
        		@Override                  
        		public void onCompleted(Response response) {
        			FacebookRequestError error = response.getError();
        			if (error != null) {
        				Gdx.app.error(TAG, "Getting Scores failed: " + error.getErrorMessage());
        			} else {
        				try {
        					JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
        					JSONArray dataArray = graphResponse.getJSONArray("data");
        					
		            		//Process JSON, only the first entry is used
		            		if (dataArray.length() > 0) {
		            			JSONObject entry = dataArray.getJSONObject(0);
		            			// The result is discarded, but a missing user object still throws
		            			// JSONException and prevents the listener call.
		            			entry.getJSONObject("user");
		            			
		            			// Read before posting, so the posted task only carries an int; for
		            			// example, a first row with score 1200 delivers gotScore(1200).
		            			int score = entry.getInt("score");
		            			
		            			Gdx.app.postRunnable(new Runnable() {
		            				@Override
		            				public void run() {
		            					listener.gotScore(score);
		            				}
		            			});
		            		}
        					
        				} catch (JSONException e) {
        					Gdx.app.error(TAG, "Getting scores failed: " + e.getCause() + ", " + e.getLocalizedMessage());
        				}
        			}
        		}                  
        }); 
        Request.executeBatchAsync(scoreRequest);
    
	}
	
	/**
	 * Called on the libGDX thread, and only when at least one score row parsed.
	 */
	public interface ScoreListener {
		public void gotScore(int score);
	}
}
