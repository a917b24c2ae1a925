/*
 * Plays two scenarios end to end through GameHarness: a death that brings up the rate-me dialog
 * once the stored day count reaches three, and finishing level 3, which shows the ending screen
 * and then returns to the game. Each step that touches game state runs on the GL thread through
 * onGl. waitUntil polls a condition until it holds or its timeout in seconds runs out.
 * GameHarness.field reads private fields by name.
 */
package com.ixratec.agentrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.TimeUtils;
import com.ixratec.agentrun.menu.MainMenu;
import com.ixratec.agentrun.menu.RateMeDialog;
import com.ixratec.agentrun.screens.GameFinishedScreen;
import com.ixratec.agentrun.screens.GameScreen;
import com.ixratec.agentrun.util.SimpleDialog;

/** J24 rate me at game over, J25 the ending after the last level. */
public class RateMeAndEndingTest {

	/**
	 * Each test gets a new folder, so the preferences start empty and no state carries over
	 * between tests.
	 */
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	@Test
	public void theRateMeDialogComesAtGameOverOnTheThirdDayAndRateOpensTheStore() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				// Before the level's menu is built: the purchase is restored at startup and the last
				// count was two days ago.
				assertNull(h.onGl(new Callable<Object>() {
					public Object call() {
						h.game.getInAppPurchaseManager().gameGotBought(false);
						Preferences state = Gdx.app.getPreferences("game-state");
						state.putInteger("rateMeDays", 2).putLong("rateMeLastTime", TimeUtils.millis() - 2 * 86400000L).flush();
						// A null result shows that no level was built yet when the preferences
						// were written, so the menu reads them when it is created.
						return h.game.getActiveLevel();
					}
				}));
				h.waitForMainMenu();
				final MainMenu menu = mainMenu(h);
				final RateMeDialog rateMe = (RateMeDialog) GameHarness.field(menu, "rateMeDialog");
				assertEquals(3, GameHarness.field(rateMe, "days"));
				assertFalse(rateMe.isActive());

				// The tap starts the run, and die(null) ends it at once, leading to game over,
				// where the dialog is expected.
				h.tap(640, 400);
				h.sleep(1f);
				h.onGl(new Callable<Object>() {
					public Object call() {
						h.game.getActiveLevel().getPlayController().die(null);
						return null;
					}
				});
				h.waitUntil(new Callable<Boolean>() {
					public Boolean call() {
						return rateMe.isActive();
					}
				}, 10);

				// From here on the helper records every URI the game opens, so the Rate button's
				// target can be checked.
				List<String> opened = HeadQuarterExtrasTest.recordOpenedUris(h);
				SimpleDialog dialog = (SimpleDialog) GameHarness.field(rateMe, "dialog");
				// The third child of the dialog's button table is tapped as the Rate button;
				// rating must also set rateMeNeverAgain.
				h.tapActor(((Table) GameHarness.field(dialog, "buttonTable")).getChildren().get(2));
				assertFalse(rateMe.isActive());
				assertEquals(1, opened.size());
				assertEquals("market://details?id=com.ixratec.agentrun", opened.get(0));
				assertTrue(h.onGl(new Callable<Boolean>() {
					public Boolean call() {
						return Gdx.app.getPreferences("game-state").getBoolean("rateMeNeverAgain", false);
					}
				}));
			}
		});
	}

	@Test
	public void finishingTheLastLevelPlaysTheEndingAndTheIslandLeadsBack() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				h.waitForMainMenu();
				// the purchase, then level 3 the way the map's GO starts it
				h.onGl(new Callable<Object>() {
					public Object call() {
						h.game.getInAppPurchaseManager().gameGotBought(false);
						LevelManager levels = h.game.getGameState().getLevelManager();
						levels.switchToLevel(levels.getLevelForId(3));
						return null;
					}
				});
				// The level switch runs a screen transition, so the test waits for it to finish
				// and for level 3 to be active.
				h.waitUntil(new Callable<Boolean>() {
					public Boolean call() throws Exception {
						return !(Boolean) GameHarness.field(h.game.getScreenManager(), "mTransitionActive")
								&& h.game.getActiveLevel().getId() == 3;
					}
				}, 30);
				h.waitForMainMenu();
				final PlayController play = h.game.getActiveLevel().getPlayController();
				h.tap(640, 400);
				h.waitUntil(new Callable<Boolean>() {
					public Boolean call() {
						return play.isStarted() && !play.isInStartPhase();
					}
				}, 10);
				// the game's own speed boost carries the agent through the level to its end
				h.onGl(new Callable<Object>() {
					public Object call() {
						// A boost longer than the level by 30 carries the agent past its end
						// without further input.
						play.startBoost(h.game.getActiveLevel().getLevelLength() + 30);
						return null;
					}
				});
				h.waitUntil(new Callable<Boolean>() {
					public Boolean call() {
						return play.isFinished() || play.isGameOver();
					}
				}, 30);
				// The wait also stops on game over, so this check tells a finish apart from a
				// death.
				assertTrue(play.isFinished());
				final GameFinishedScreen ending = SocialTest.waitForScreen(h, GameFinishedScreen.class);
				// Music stays off while the ending plays and is back on after the return.
				assertFalse(h.game.getMusicManager().isMusicEnabled());
				final Table redIsland = (Table) GameHarness.field(ending, "redIslandTable");
				h.waitUntil(new Callable<Boolean>() {
					public Boolean call() throws Exception {
						return redIsland.isVisible() && ((Table) GameHarness.field(ending, "textContainer")).isVisible();
					}
				}, 10);
				h.tapActor(redIsland);
				GameScreen back = SocialTest.waitForScreen(h, GameScreen.class);
				assertEquals(3, h.game.getActiveLevel().getId());
				// After the ending the game stays on level 3 instead of moving on.
				assertFalse(play.getMoveToNextLevel());
				assertTrue(h.game.getMusicManager().isMusicEnabled());
				assertTrue((Boolean) GameHarness.field(back.getMainMenu(), "visible"));
			}
		});
	}

	private static MainMenu mainMenu(GameHarness h) throws Exception {
		return ((GameScreen) GameHarness.field(h.game.getScreenManager(), "currentScreen")).getMainMenu();
	}
}
