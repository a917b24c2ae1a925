/*
 * Runs MainActivity under Robolectric and checks that the game it creates holds the Android
 * implementation of each platform service. It then takes the activity through start, resume,
 * result delivery, state saving, the back key, pause, stop and destroy. Sign-in results of the
 * Google Play and Facebook services are collected by listeners made with into. Each step asserts
 * how many results each list holds. Failed logins are provoked through the Facebook active
 * Session, before and after stop.
 */
package com.ixratec.agentrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.ixratec.agentrun.facebook.AndroidFacebookService;
import com.ixratec.agentrun.googleanalytics.AndroidGoogleAnalyticsService;
import com.ixratec.agentrun.social.SocialMediaManager;
import com.ixratec.agentrun.social.SocialMediaUserData;
import com.facebook.Session;
import com.google.example.games.basegameutils.GameHelper;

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
 * Android graphics go through ShadowAndroidGraphics, and the libGDX Android backend classes are
 * instrumented so that Robolectric shadows apply inside them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android.")
public class MainActivityTest {

	/**
	 * Keeps only the success flag of each sign-in and ignores which social medium sent it.
	 */
	private static SocialMediaManager.SignInListener into(final List<Boolean> heard) {
		return new SocialMediaManager.SignInListener() {
			public void signedIn(boolean success, SocialMediaUserData.SocialMedia socialMedia) {
				heard.add(success);
			}
		};
	}

	@Test
	public void handsEveryServiceToTheGameAndTakesThemThroughItsLifecycle() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity activity = controller.get();
		StuntRun game = (StuntRun) activity.getApplicationListener();
		SocialMediaManager social = game.getSocialMediaManager();

		assertTrue(game.getGooglePlayService() instanceof AndroidGooglePlayServices);
		assertSame(game.getGooglePlayService(), social.getGooglePlayService());
		assertTrue(game.getFacebookService() instanceof AndroidFacebookService);
		assertSame(game.getFacebookService(), social.getFacebookService());
		assertTrue(social.getGameCenterService() instanceof AndroidGameCenterService);
		assertTrue(game.getGoogleAnalyticsService() instanceof AndroidGoogleAnalyticsService);
		assertTrue(game.getChartboostService() instanceof AndroidChartboostService);
		assertTrue(game.getFileUtils() instanceof AndroidFileUtils);
		assertTrue(game.getInAppPurchaseManager() instanceof AndroidInAppPurchaseManager);

		List<Boolean> google = new ArrayList<Boolean>();
		List<Boolean> facebook = new ArrayList<Boolean>();
		game.getGooglePlayService().addSignInListener(into(google));
		game.getFacebookService().addSignInListener(into(facebook));

		// Starting tries Google Play's silent sign-in, which fails, and puts the Facebook service on the
		// session, so a login attempt there (which fails) reaches it.
		controller.start().resume();
		// This read session on the active Session is the failing login whose result must reach the
		// Facebook listener.
		Session.getActiveSession().openForRead(new Session.OpenRequest(activity));
		assertEquals(Arrays.asList(false), google);
		assertEquals(Arrays.asList(false), facebook);

		// Every result goes to every service; Google Play acts only on its own sign-in screen's.
		activity.onActivityResult(1, Activity.RESULT_OK, null);
		activity.onActivityResult(GameHelper.RC_RESOLVE, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList(false, false), google);

		controller.saveInstanceState(new Bundle());

		// Chartboost does not take the back key, so the activity handles it and finishes.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		// Stopped, the Facebook service is off the session.
		controller.pause().stop();
		// The same login after stop must add nothing, so the Facebook list still holds its single
		// earlier result.
		Session.getActiveSession().openForRead(new Session.OpenRequest(activity));
		assertEquals(Arrays.asList(false), facebook);
		controller.destroy();
	}
}
