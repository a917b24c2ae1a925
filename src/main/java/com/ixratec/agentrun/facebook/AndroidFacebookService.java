/*
 * Connects the game's FacebookService to the Facebook SDK's active Session on Android. The
 * constructor installs that session, and the host activity must forward onStart, onStop, onResume,
 * onActivityResult and onSaveInstanceState so that state changes and login results reach it. Every
 * change of session state lands in call(), which reports sign-in, loads the user's profile and
 * score, asks for missing permissions one at a time and finally processes incoming app requests.
 * The feature methods act only while signed in, and each posts a request Runnable to the UI
 * thread.
 */
package com.ixratec.agentrun.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.gameobjects.player.gadgets.Gadget;
import com.ixratec.agentrun.social.FacebookService;
import com.ixratec.agentrun.social.SocialMediaManager;
import com.ixratec.agentrun.social.SocialMediaUserData;
import com.ixratec.agentrun.social.facebook.FriendsDownloadListener;
import com.badlogic.gdx.Gdx;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidFacebookService extends FacebookService implements Session.StatusCallback {
    public static final String TAG = AndroidFacebookService.class.getName();

    /**
     * Request ids taken from the launching intent and split on commas; each is fetched and then
     * deleted once the session is usable.
     */
    protected String[] incommingRequests = new String[0];
    protected FacebookService.QueryLikeStatusCallback queryLikeStatusCallback = null;
    /**
     * Set when a like-status query had to wait for sign-in; call() runs the query after the
     * session opens. While it is set, sign-in skips asking for friends_games_activity.
     */
    protected boolean queryLikeStatusAfterLogin = false;

    /**
     * Permissions asked for during the current sign-in. call() compares them with what was
     * granted: a permission asked for but not granted counts as a rejection and signs the user
     * out.
     */
    protected List<String> requestedPermissions = new ArrayList<String>();

    protected Activity activity;
    protected StuntRun game;

    public AndroidFacebookService(Activity activity, Bundle savedInstanceState, StuntRun stuntRun) {
	super(stuntRun);
	game = stuntRun;
	this.activity = activity;
	// Sets up a session only when none is active yet, trying a saved one from the instance state
	// first and otherwise creating a new one.
	Session session = Session.getActiveSession();
	if (session == null) {
	    if (savedInstanceState != null) {
		session = Session.restoreSession(activity, null, this, savedInstanceState);
	    }
	    if (session == null) {
		session = new Session(activity);
	    }
	    Session.setActiveSession(session);
	    // A cached token was found, so the session is opened without showing the login UI.
	    if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
		session.openForRead(new Session.OpenRequest(activity).setCallback(this));
	    }
	}
    }

    @Override
    public void startup() {
	super.startup();
	Log.i(TAG, "We are signed into facebook: " + Session.getActiveSession().isOpened());
    }

    public void onStart() {
	// The session reports state changes to call() only between onStart and onStop.
	Session.getActiveSession().addCallback(this);
    }

    public void onResume() {
	Uri intentUri = activity.getIntent().getData();
	if (intentUri != null) {
	    if (intentUri != null) {
		String requestIdParam = intentUri.getQueryParameter("request_ids");
		if (requestIdParam != null) {
		    // For example, "12,34" gives two ids, each fetched by getRequestData.
		    incommingRequests = requestIdParam.split(",");
		    if(Session.getActiveSession() != null){
		    	handleRequests();
		    }
		}
	    }
	}
    }

    private void handleRequests() {
	for (String requestId : incommingRequests) {
	    getRequestData(requestId);
	}
    }

    private void getRequestData(final String inRequestId) {
	Request request = new Request(Session.getActiveSession(), inRequestId, null, HttpMethod.GET,
		new Request.Callback() {
		    public void onCompleted(Response response) {
			// Process the returned response
			GraphObject go = response.getGraphObject();
			FacebookRequestError error = response.getError();
			// Whenever the request returns an object, that request is deleted, passing its data
			// property as text or an empty string when it has none.
			if (go != null) {
			    // Check if there is extra data
			    String data = "";
			    if (go.getProperty("data") != null) {
				data = go.getProperty("data").toString();
			    } else if (error != null) {
				Log.e(TAG, "Error in request: " + error.toString());
			    } else {
				Log.e(TAG, "Empty request: " + inRequestId);
			    }
			    // Delete the request notification
			    deleteRequest(inRequestId, data);
			}
		    }

		});
	Request.executeBatchAsync(request);
    }

    public void onStop() {
	Session.getActiveSession().removeCallback(this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle outState) {
	Session session = Session.getActiveSession();
	Session.saveSession(session, outState);
    }

    @Override
    public void signIn() {
	Session session = Session.getActiveSession();
	// Cleared so that the rejection check in call() only looks at permissions asked during this
	// attempt.
	requestedPermissions.clear();
	// A session that is neither opened nor closed can be opened with an explicit permission list;
	// any other state goes through openActiveSession with the login UI allowed.
	if (!session.isOpened() && !session.isClosed()) {
	    Session.OpenRequest openRequest = new Session.OpenRequest(activity).setCallback(this);
	    List<String> permissions = new ArrayList<String>();
	    if(!queryLikeStatusAfterLogin){
		permissions.add("friends_games_activity");// read friends scores
		requestedPermissions.add("friends_games_activity");
	    }
	    openRequest.setPermissions(permissions);
	    session.openForRead(openRequest);
	} else {
	    Session.openActiveSession(activity, true, this);
	}

    }

    @Override
    public void signOut() {
	Session session = Session.getActiveSession();
	if (!session.isClosed()) {
	    session.closeAndClearTokenInformation();
	}
	// Reported as signed out whether or not the session was still open.
	onSignInFinished(false);
    }

    @Override
    public void uploadAchievement(Achievement achievement) {
	if (isSignedIn()) {
	    AchievementsPost achievementPost = new AchievementsPost(achievement);
	    runOnUiThread(achievementPost);
	}
    }
    
    @Override
    public void getAchievements(SocialMediaManager.GetAchievementsCallback callback) {
	if(isSignedIn()){
	    AchievementsRequest achievementsRequest = new AchievementsRequest(callback);
	    runOnUiThread(achievementsRequest);
	}
    }

    @Override
    public void queryLikeStatus(final FacebookService.QueryLikeStatusCallback callback) {
	if (!isSignedIn()) {
	    // The callback is kept until call() sees the session open and re-enters this method.
	    queryLikeStatusAfterLogin = true;
	    queryLikeStatusCallback = callback;
	    signIn();
	} else {
	    LikeStatusRequest likeStatusRequest = new LikeStatusRequest(new LikeStatusRequest.LikeStatusListener() {
		@Override
		public void gotLikeStatus(boolean like) {
		    callback.gotLikeStatus(like);
		}
	    });
	    runOnUiThread(likeStatusRequest);
	}

    }

    @Override
    public void postScoreToFB(int score) {
	if (isSignedIn()) {
	    ScorePost scoreRunnable = new ScorePost(score);
	    runOnUiThread(scoreRunnable);
	}
    }

    @Override
    public boolean isSignedIn() {
	return Session.getActiveSession().isOpened();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void inviteFriends() {
	if(isSignedIn()){
	    FriendsInvite invite = new FriendsInvite(activity);
	    runOnUiThread(invite);
	}
    }

    @Override
    public void sendPart(Gadget gadget, SocialMediaUserData user, FacebookService.FacebookDialogListener listener) {
	if(isSignedIn()){
	    SendPart sendPart = new SendPart(activity, gadget, user, listener);
	    runOnUiThread(sendPart);
	}	
    }

    @Override
    public void getPlayingFriends(final FriendsDownloadListener friendsDownloadListener) {
	if(isSignedIn()){
	    FriendsRequest friendsRequest = new FriendsRequest(this.activity, friendsDownloadListener);
	    runOnUiThread(friendsRequest);
	}
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
	if (exception != null) {
	    Log.d(TAG, "Exception in logging in facebook:" + exception.getMessage());
	}
	// Listeners hear the sign-in result before any permission or profile work starts.
	onSignInFinished(Session.getActiveSession().isOpened());
	if (Session.getActiveSession().isOpened()) {

	    final List<String> permissions = session.getPermissions();
	    // Fetches the user's name and id into me, then loads the user's score into it.
	    Request meRequest = Request.newMeRequest(session, new Request.GraphUserCallback() {

		@Override
		public void onCompleted(GraphUser user, Response response) {
		    FacebookRequestError error = response.getError();
		    if (error != null) {
			Gdx.app.error(TAG, error.toString());
		    } else {
			SocialMediaUserData me = new SocialMediaUserData();
			me.name = user.getName();
			me.id = user.getId();
			AndroidFacebookService.this.me = me;
			ScoreRequest scoreRequest = new ScoreRequest(AndroidFacebookService.this, new ScoreRequest.ScoreListener() {
			    @Override
			    public void gotScore(int score) {
				AndroidFacebookService.this.me.setScore(game, score);
			    }
			});
			runOnUiThread(scoreRequest);
		    }
		}
	    });
	    meRequest.executeAsync();
	    // A pending like-status query takes precedence; permission checks wait for the next state
	    // change.
	    if(queryLikeStatusAfterLogin){
		queryLikeStatus(queryLikeStatusCallback);
		queryLikeStatusAfterLogin = false;
	    } else if ((!permissions.contains("publish_actions") && requestedPermissions.contains("publish_actions"))
		|| (!permissions.contains("friends_games_activity") && requestedPermissions.contains("friends_games_activity"))) {// if rejected permission then logg out
		// Reached when a permission asked for earlier in this sign-in is still missing, which is
		// treated as a rejection.
		signOut();
	    } else {
		// Permissions are asked for one per state change. Example: friends_games_activity is asked
		// for at sign-in; if it comes back granted, publish_actions is requested next; if that one
		// is then missing, the user is signed out, otherwise both are present and incoming
		// requests are handled.
		if (!permissions.contains("publish_actions") && !requestedPermissions.contains("publish_actions")) {// if first time asking then ask it now
		    requestedPermissions.add("publish_actions");
		    session.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, "publish_actions"));
		} else if (!permissions.contains("friends_games_activity") && !requestedPermissions.contains("friends_games_activity")) {
		    requestedPermissions.add("friends_games_activity");
		    session.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, "friends_games_activity"));
		} else {
		    handleRequests();
		}
	    }
	}

    }

    private void runOnUiThread(Runnable runnable) {
	activity.runOnUiThread(runnable);
    }

    private void deleteRequest(String inRequestId, final String data) {
	// Create a new request for an HTTP delete with the
	// request ID as the Graph path.
	Request request = new Request(Session.getActiveSession(), inRequestId, null, HttpMethod.DELETE,
		new Request.Callback() {

		    @Override
		    public void onCompleted(Response response) {
			// Only a non-empty data payload whose type is "gadget" is passed to Gadget.fromJSON;
			// malformed JSON is logged.
			if (data != null && !data.equals("")) {
			    try {
				JSONObject object = new JSONObject(data);
				String type = object.getString("type");
				if (type.equals("gadget")) {
				    Gadget.fromJSON(data);
				}
			    } catch (JSONException e) {
				Log.e(TAG, "Could not parse request: " + data);
			    }
			}
		    }
		});

	// Execute the request asynchronously.
	Request.executeBatchAsync(request);
    }

    @Override
    public void getFriendsProgress(final SocialMediaManager.GetFriendsProgressCallback callback) {
	if(isSignedIn()){
	    FriendsScoreRequest friendScoreRequest = new FriendsScoreRequest(this, new FriendsDownloadListener() {						
		@Override
		public void friendsDownloadFinished(ArrayList<SocialMediaUserData> friends) {
		    callback.gotFriends(friends);
		}
	    }, activity.getApplicationContext(), game);
	    runOnUiThread(friendScoreRequest);
	}
    }

    @Override
    public void getScores(final SocialMediaManager.GetScoresCallback callback) {
	if(isSignedIn()){
	    ScoreRequest scoreRequest = new ScoreRequest(this, new ScoreRequest.ScoreListener() {

		@Override
		public void gotScore(int score) {
		    // The single score is wrapped in a fresh Facebook user so that its highscores can be
		    // handed to the callback.
		    SocialMediaUserData user = new SocialMediaUserData();
		    user.socialMedia = SocialMediaUserData.SocialMedia.Facebook;
		    user.setScore(game, score);
		    callback.gotScores(user.highscores, SocialMediaUserData.SocialMedia.Facebook);
		}
	    });
	    runOnUiThread(scoreRequest);
	}
    }
}
