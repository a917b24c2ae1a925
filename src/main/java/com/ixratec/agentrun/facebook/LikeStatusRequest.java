/*
 * Asks the Graph API whether the current user likes a given page and reports the answer as a
 * boolean to a LikeStatusListener.
 */
package com.ixratec.agentrun.facebook;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import org.json.JSONException;

public class LikeStatusRequest implements Runnable {
	// = Variables ============================
	public static final String TAG = LikeStatusRequest.class.getName();
	
	private LikeStatusListener listener;
	
	
    // = Constructor ==========================
	public LikeStatusRequest(LikeStatusListener listener) {
		this.listener = listener;
	}
	
	
    // = Runnable =============================
	@Override
	public void run() {
		// Any entry at all in the data array of the likes path counts as a like.
		Request likeRequest = Request.newGraphPathRequest(Session.getActiveSession(), "me/likes/YOUR_PAGE_ID", new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				// With no graph object, as on a failed request, or on a JSON error, the listener
				// is not called at all.
				if(response.getGraphObject() != null) {
					try {
						int count = response.getGraphObject().getInnerJSONObject().getJSONArray("data").length();
						if( count > 0 ) {
							listener.gotLikeStatus(true);
						} else {
							listener.gotLikeStatus(false);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						
					}
				}
			}
		});
		Request.executeBatchAsync(likeRequest);
	}
	
	public interface LikeStatusListener {
		public void gotLikeStatus(boolean userLikesPage);
	}
}
