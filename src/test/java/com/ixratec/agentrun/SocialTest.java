/*
 * Drives the whole game through GameHarness.play with its preferences in a JUnit temporary folder,
 * and checks the social features while neither service can sign in. Scenario code runs on the test
 * thread. Reading preferences, registering listeners and calling the play controller go through
 * h.onGl, and private fields of screens and menus are read with GameHarness.field. The first test
 * plays twice on the same folder: the first run checks the failed sign-ins from HQ and stores an
 * attempt count of 3, and the second checks that startup leaves it at 3. waitForScreen lets a
 * tap's screen change finish before the test goes on.
 */
package com.ixratec.agentrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.ixratec.agentrun.menu.HeadQuarterMenu;
import com.ixratec.agentrun.screens.GameScreen;
import com.ixratec.agentrun.screens.HeadQuarterScreen;
import com.ixratec.agentrun.screens.MapScreen;
import com.ixratec.agentrun.social.SocialMediaManager;
import com.ixratec.agentrun.social.SocialMediaUserData.SocialMedia;

/**
 * J17/J18 through the stand-ins, which never sign in: sign-in from HQ fails and the buttons keep
 * saying sign in; the startup attempt is counted and stops after three; a run ended while signed
 * out posts nothing, and the map shows no friends.
 */
public class SocialTest {

	/**
	 * Both play calls in a test use this one folder, so the second play reads what the first one
	 * saved.
	 */
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	@Test
	public void signInFromHqFailsAndStartupAttemptsStopAfterThree() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				h.waitForMainMenu();
				// By the time the main menu shows, startup has made one Google Play sign-in
				// attempt and stored the count.
				assertEquals(1, signInAttempts(h));

				// Written by the listener and read on the test thread after the taps; only failed
				// sign-ins are recorded.
				final List<SocialMedia> failed = new ArrayList<SocialMedia>();
				h.onGl(new Callable<Object>() {
					public Object call() {
						SocialMediaManager.SignInListener listener = new SocialMediaManager.SignInListener() {
							public void signedIn(boolean success, SocialMedia socialMedia) {
								if(!success) failed.add(socialMedia);
							}
						};
						// The listener is registered with both services before any tap, so both
						// failures are caught.
						h.game.getFacebookService().addSignInListener(listener);
						h.game.getGooglePlayService().addSignInListener(listener);
						return null;
					}
				});

				GameScreen gameScreen = (GameScreen) GameHarness.field(h.game.getScreenManager(), "currentScreen");
				h.tapActor((Actor) GameHarness.field(gameScreen.getMainMenu(), "gpLeaderboardButton"));
				h.tapActor((Actor) GameHarness.field(gameScreen.getMainMenu(), "hqButton"));
				HeadQuarterScreen hq = waitForScreen(h, HeadQuarterScreen.class);
				// HQ keeps its menus in a map keyed by menu class.
				HeadQuarterMenu menu = (HeadQuarterMenu) ((HashMap<?, ?>) GameHarness.field(hq, "menus")).get(HeadQuarterMenu.class);
				TextButton facebook = (TextButton) GameHarness.field(menu, "facebookLoginButton");
				TextButton google = (TextButton) GameHarness.field(menu, "googleLoginButton");

				h.tapActor(facebook);
				h.tapActor(google);
				// Two taps must give exactly two failures, one from each service.
				assertEquals(2, failed.size());
				assertTrue(failed.contains(SocialMedia.Facebook) && failed.contains(SocialMedia.GooglePlus));
				assertFalse(h.game.getFacebookService().isSignedIn() || h.game.getGooglePlayService().isSignedIn());
				// The labels show upper-cased language strings, so the expected text is built by
				// text() from the same key.
				assertEquals(text(h, "signInFacebook"), facebook.getText().toString());
				assertEquals(text(h, "signInGoogle"), google.getText().toString());

				h.onGl(new Callable<Object>() {
					public Object call() {
						// Stored on the GL thread and flushed, so the next play starts with the
						// count already at 3.
						Gdx.app.getPreferences("game-state").putInteger("gp_sign_in_attempts", 3).flush();
						return null;
					}
				});
			}
		});
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				h.waitForMainMenu();
				// The short wait gives any startup attempt time to finish before the count is
				// read; it must still be 3 and not 4.
				h.sleep(0.5f);
				assertEquals(3, signInAttempts(h));
			}
		});
	}

	@Test
	public void aRunEndedWhileSignedOutPostsNothingAndTheMapShowsNoFriends() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				h.waitForMainMenu();
				// The controller is kept so the test can end the run with die() and then poll its
				// uploaded flag.
				final PlayController play = h.game.getActiveLevel().getPlayController();
				// The tap starts a run, and two seconds of play give it a score above zero.
				h.tap(640, 400);
				h.sleep(2f);
				h.onGl(new Callable<Object>() {
					public Object call() {
						play.die(null);
						return null;
					}
				});
				// the score is recorded when the board comes, the cloud save 1.5 s later
				h.waitUntil(new Callable<Boolean>() {
					public Boolean call() throws Exception {
						// Polls the controller's private uploaded flag, giving up after the limit
						// passed to waitUntil.
						return (Boolean) GameHarness.field(play, "uploaded");
					}
				}, 10);
				assertTrue(h.game.getGameState().getLevelManager().getHighscore(0) > 0);
				// Without a sign-in the Facebook service never has a user, and neither service has
				// posted an achievement.
				assertNull(GameHarness.field(h.game.getFacebookService(), "me"));
				assertTrue(((java.util.Set<?>) GameHarness.field(h.game.getFacebookService(), "postedAchievements")).isEmpty());
				assertTrue(((java.util.Set<?>) GameHarness.field(h.game.getGooglePlayService(), "postedAchievements")).isEmpty());

				GameScreen gameScreen = (GameScreen) GameHarness.field(h.game.getScreenManager(), "currentScreen");
				h.sleep(1f);
				h.tapActor((Actor) GameHarness.field(gameScreen.getMainMenu(), "mapButton"));
				MapScreen map = waitForScreen(h, MapScreen.class);
				h.sleep(0.5f);
				// The map must list no friends: its friends table has no children.
				assertEquals(0, ((Table) GameHarness.field(map, "friendsTable")).getChildren().size);
			}
		});
	}

	/**
	 * Reads the stored count on the GL thread; 0 when the key was never written.
	 */
	private static int signInAttempts(GameHarness h) throws Exception {
		return h.onGl(new Callable<Integer>() {
			public Integer call() {
				return Gdx.app.getPreferences("game-state").getInteger("gp_sign_in_attempts", 0);
			}
		});
	}

	/**
	 * Uses the game's own language manager, so the expected label follows whichever language it
	 * loaded.
	 */
	private static String text(GameHarness h, String key) {
		return h.game.getLanguagesManager().getString(key).toUpperCase();
	}

	@SuppressWarnings("unchecked")
	static <T> T waitForScreen(final GameHarness h, final Class<T> type) throws Exception {
		h.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return type.isInstance(GameHarness.field(h.game.getScreenManager(), "currentScreen"))
						&& !(Boolean) GameHarness.field(h.game.getScreenManager(), "mTransitionActive");
			}
		}, 30);
		return (T) GameHarness.field(h.game.getScreenManager(), "currentScreen");
	}
}
