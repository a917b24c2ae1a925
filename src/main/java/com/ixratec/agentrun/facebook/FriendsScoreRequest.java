/*
 * Downloads the scores stored under the app's scores edge and delivers them as SocialMediaUserData
 * to a FriendsDownloadListener. run() reads the app id from resources, asks for each score
 * together with the user's picture and name, and fires the request asynchronously. The callback
 * converts each entry, storing the score through setScore with the game instance. It then posts
 * the listener call to the libGDX thread. On a request error the listener is never called.
 */
package com.ixratec.agentrun.facebook;

import android.content.Context;
import android.os.Bundle;

import com.ixratec.agentrun.R;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.social.FacebookService;
import com.ixratec.agentrun.social.SocialMediaUserData;
import com.ixratec.agentrun.social.facebook.FriendsDownloadListener;
import com.badlogic.gdx.Gdx;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsScoreRequest implements Runnable {
	// = Variables ============================
	public static final String TAG = FriendsScoreRequest.class.getName();
	
	protected FacebookService service;
	protected FriendsDownloadListener listener;
	protected Context context;
	protected StuntRun game;
	
	/**
	 * Accumulates one entry per score row; the listener receives this same list.
	 */
	protected ArrayList<SocialMediaUserData> users = new ArrayList<SocialMediaUserData>();
	
	
    // = Constructor ==========================
	public FriendsScoreRequest(FacebookService service, FriendsDownloadListener listener, Context context, StuntRun game) {
		this.service = service;
		this.listener = listener;
		this.context = context;
		this.game = game;
	}
	
	
    // = Runnable =============================
	@Override
	public void run() {
		// Fallback image URL
		URL fallbackURL;
		try {
			fallbackURL = new URL("http://www.studio-site.example/missing.png");
		} catch (MalformedURLException e1) {
			Gdx.app.error(TAG, "Fallback URL does not parse! Serious wrong!");
			return;
		}

        // The app id from string resources forms the graph path, giving appid/scores.
        String appid = context.getString(R.string.facebook_app_id);
          
        Bundle params = new Bundle();
        // Field expansion fetches the nested user's picture and name in the same call, so each
        // entry holds user.id, user.name and user.picture.data.url beside score.
        params.putString("fields", "score,user.picture,user.name");
        Request scoresRequest = new Request(Session.getActiveSession(),
            appid + "/scores",                         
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
        					
		            		//Process JSON
		            		for (int i=0; i < dataArray.length(); i++) {
		            			JSONObject entry = dataArray.getJSONObject(i);
		            			JSONObject user = entry.getJSONObject("user");
		            			
		            			SocialMediaUserData socialUser = new SocialMediaUserData();
		            			socialUser.id = user.getString("id");
		            			socialUser.name = user.getString("name");
		            			// The score goes through setScore, which also takes the game,
		            			// rather than being assigned to a field directly.
		            			socialUser.setScore(game, entry.getInt("score"));
		            			
		            			// The picture url sits three levels deep (user, picture, data);
		            			// any missing level throws JSONException and stops the loop.
		            			String userimg = user.getJSONObject("picture").getJSONObject("data").getString("url");
		            			try {
		            				socialUser.url = new URL(userimg);
		            				
		            			} catch (MalformedURLException e) {
		            				Gdx.app.error(TAG, "User URL does not parse: " + userimg);
		            				// A bad picture address falls back to the shared placeholder
		            				// image rather than dropping the user.
		            				socialUser.url = fallbackURL;
		            			}
		            			
		            			users.add(socialUser);
		            		}
        					
        				} catch (JSONException e) {
        					Gdx.app.error(TAG, "Getting scores failed: " + e.getCause() + ", " + e.getLocalizedMessage());
        				}
        				
                        //Do it in main thread
                        Gdx.app.postRunnable(new Runnable() {
                          @Override
                          public void run() {
                        	listener.friendsDownloadFinished(users);
                          }
                        });
        			}
        		}                  
        }); 
        Request.executeBatchAsync(scoresRequest);
    
	}
}
