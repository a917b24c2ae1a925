/*
 * Fetches the signed-in user's friends who also use the app, using one FQL query over the Graph
 * API, and hands them to a FriendsDownloadListener. run() builds the request and fires it
 * asynchronously. The callback turns each JSON row into a SocialMediaUserData and appends it to
 * the shared users list. It then posts the listener call onto the libGDX thread. On a request
 * error the listener is never called.
 */
package com.ixratec.agentrun.facebook;

import android.content.Context;
import android.os.Bundle;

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

public class FriendsRequest implements Runnable {
	// = Variables ============================
	public static final String TAG = FriendsRequest.class.getName();
	
	protected FriendsDownloadListener listener;
	protected Context context;
	
	/**
	 * Filled by the request callback and handed to the listener as this same list object.
	 */
	protected ArrayList<SocialMediaUserData> users = new ArrayList<SocialMediaUserData>();
	
	
    // = Constructor ==========================
	public FriendsRequest(Context context, FriendsDownloadListener listener) {
		this.context= context;
		this.listener = listener;
	}
	
	
    // = Runnable =============================
	@Override
	public void run() {
		// Fallback image URL
		URL fallbackURL;
		try {
			// Built once per run and reused for every friend whose picture address will not parse;
			// if even this one fails to parse, no request is sent at all.
			fallbackURL = new URL("http://www.studio-site.example/missing.png");
		} catch (MalformedURLException e1) {
			Gdx.app.error(TAG, "Fallback URL does not parse! Serious wrong!");
			return;
		}
		
        // The subquery lists the current user's friends, and the outer filter keeps only those
        // with is_app_user = 1, so each row carries uid, name and pic_square.
        String fqlQuery = "SELECT uid, name, is_app_user, pic_square FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me()) AND is_app_user = 1";
        
        Bundle params = new Bundle();
        params.putString("q", fqlQuery);
        
        Request request = new Request(Session.getActiveSession(),
            "/fql",                         
            params,                         
            HttpMethod.GET,                
            new Request.Callback(){   
        		
        		@Override                  
        		public void onCompleted(Response response) {

        			FacebookRequestError error = response.getError();
        			if (error != null) {
        				Gdx.app.error(TAG, "Getting Friends failed: " + error.getErrorMessage());
        			} else {
        				try {
        					// Rows sit in the data array of the response; a missing key throws
        					// JSONException and ends the loop, keeping the friends parsed before
        					// it.
        					JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
        					JSONArray dataArray = graphResponse.getJSONArray("data");
        					
		            		//Process JSON
		            		for (int i=0; i < dataArray.length(); i++) {
		            			JSONObject entry = dataArray.getJSONObject(i);
		            			
		            			SocialMediaUserData user = new SocialMediaUserData();
		            			user.id = entry.getString("uid");
		            			user.name = entry.getString("name");
		            			
		            			String userimg = entry.getString("pic_square");
		            			try {
		            				user.url = new URL(userimg);
		            				
		            			} catch (MalformedURLException e) {
		            				Gdx.app.error(TAG, "User URL does not parse: " + userimg);
		            				// A bad picture address does not drop the friend; it gets the
		            				// shared fallback image instead.
		            				user.url = fallbackURL;
		            			}
		            			
		            			users.add(user);
		            		}
        					
        				} catch (JSONException e) {
        					Gdx.app.error(TAG, "Getting achievements failed: " + e.getCause() + ", " + e.getLocalizedMessage());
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
        // Returns at once; onCompleted fires later, when the response arrives.
        Request.executeBatchAsync(request);
	}
}
