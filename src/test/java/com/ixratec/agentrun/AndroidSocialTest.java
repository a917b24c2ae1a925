package com.ixratec.agentrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.social.SocialMediaManager;
import com.ixratec.agentrun.social.SocialMediaUserData;
import com.ixratec.agentrun.social.SocialMediaUserData.SocialMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * J17/J18 on Android: the calls the HQ buttons, the leaderboard button and the end of a run make go
 * through AndroidFacebookService and AndroidGooglePlayServices to their SDK stand-ins, which never
 * sign in (and refuse every Google call made while signed out).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android.")
public class AndroidSocialTest {

	@Test
	public void signInFailsToTheListenersAndNothingIsPostedSavedOrFetchedWhileSignedOut() {
		// The activity is driven step by step so the test can pause, stop and destroy it at the
		// end.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
		StuntRun game = (StuntRun) controller.get().getApplicationListener();
		SocialMediaManager social = game.getSocialMediaManager();
		final List<String> results = new ArrayList<String>();
		SocialMediaManager.SignInListener listener = new SocialMediaManager.SignInListener() {
			public void signedIn(boolean success, SocialMedia socialMedia) {
				results.add(socialMedia + " " + success);
			}
		};
		game.getFacebookService().addSignInListener(listener);
		game.getGooglePlayService().addSignInListener(listener);

		// the HQ buttons
		game.getFacebookService().signIn();
		game.getGooglePlayService().signIn();
		// Each service reports exactly once, in the order signIn was called.
		assertEquals(Arrays.asList("Facebook false", "GooglePlus false"), results);

		// the leaderboard button, an achievement with ids, the cloud slots and the map's friends
		game.getGooglePlayService().showLeaderboards();
		social.postAchievement(new Achievement() {
			{
				googleId = "g";
				facebookId = "f";
			}
		});
		// Cloud slots 0 to 2 are saved and loaded while signed out.
		for(int slot = 0; slot < 3; slot++) {
			game.getGooglePlayService().save(slot, new byte[] {1});
			game.getGooglePlayService().load(slot);
		}
		social.getFriendsProgress(new SocialMediaManager.GetFriendsProgressCallback() {
			public void gotFriends(ArrayList<SocialMediaUserData> friends) {
				results.add("friends");
			}
		});
		// Still 2 means no later call produced another sign-in result and the friends callback
		// never ran.
		assertEquals(2, results.size());
		assertFalse(game.getFacebookService().isSignedIn() || game.getGooglePlayService().isSignedIn());
		// The lifecycle runs to the end after the refused calls, so their teardown is exercised
		// too.
		controller.pause().stop().destroy();
	}
}
