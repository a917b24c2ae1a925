package com.ixratec.agentrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.crate.CrateCollection;
import com.ixratec.agentrun.level.Level;
import com.ixratec.agentrun.menu.MainMenu;
import com.ixratec.agentrun.menu.mainmenu.missionComplete.GameOverMissionOverlay;
import com.ixratec.agentrun.menu.shop.GadgetDescriptor;
import com.ixratec.agentrun.powerups.Powerup;
import com.ixratec.agentrun.screens.GameScreen;
import com.ixratec.agentrun.screens.HeadQuarterScreen;
import com.ixratec.agentrun.screens.MapScreen;
import com.ixratec.agentrun.util.SimpleDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * How a run of level 0 ends, played from the desktop start: death and revive, the game-over board
 * and play again, the helicopter pickup, the finish, and BACK and quit.
 */
public class RunEndTest {

	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	/** J5: with 100 coins the revive button brings the agent back, once a run. */
	@Test
	public void theReviveButtonBringsTheAgentBackOnceARun() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), h -> {
			// Coins in the wallet before the level is built, as after earlier runs.
			h.onGl(() -> {
				// 200 coins pays for one revive, with 100 left over.
				h.game.getGameState().getCoinsManager().addCoins(200);
				return null;
			});
			h.waitForMainMenu();
			final Level level = h.game.getActiveLevel();
			final PlayController play = level.getPlayController();
			final Powerup revive = level.getOverlay().getRevive();
			h.tap(900, 400);
			h.waitUntil(() -> !play.isInStartPhase(), 20);
			// The boost button is offered first; it is left to slide away unbought.
			h.waitUntil(() -> !level.getOverlay().getBoost().isShown(), 8);
			runIntoDeath(h);
			// The revive must be fully slid in before it is touched.
			h.waitUntil(() -> revive.isShown() && revive.getPosition().y <= 0.01f, 2);
			// A death with the revive on offer is not yet game over.
			assertFalse(h.onGl(() -> play.isGameOver()));
			PlayRunTest.touchCentre(h, level.getOverlay(), revive);
			h.waitUntil(() -> !play.hasDied(), 2);
			// The revive takes 100 of the 200 coins.
			assertEquals(100, (int) h.onGl(() -> h.game.getGameState().getCoinsManager().getCoins()));
			final float at = h.onGl(() -> play.getPlayerPosition());
			// The agent must move more than 5 past where it came back, showing the run goes on.
			h.waitUntil(() -> play.getPlayerPosition() > at + 5, 10);

			runIntoDeath(h);
			h.waitUntil(() -> play.isGameOver(), 2);
			// The second death goes straight to game over, with no revive offered again.
			assertFalse(h.onGl(() -> revive.isShown()));
			// All the run's coins, including those from before the revive, are added to the
			// remaining 100 at game over.
			assertEquals(100 + h.onGl(() -> play.getCoins()), (int) h.onGl(() -> h.game.getGameState().getCoinsManager().getCoins()));
		});
	}

	/**
	 * J8: coins of a run reach the wallet when it ends; the game-over board shows the distance and
	 * the coins; a tap plays again, with no pause left from a BACK pressed during the mission
	 * dialogs before the board.
	 */
	@Test
	public void theBoardShowsDistanceAndCoinsAndATapPlaysAgain() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), h -> {
			h.waitForMainMenu();
			final Level level = h.game.getActiveLevel();
			final PlayController play = level.getPlayController();
			final MainMenu menu = mainMenu(h);
			h.tap(900, 400);
			h.waitUntil(() -> !play.isInStartPhase(), 20);
			h.onGl(() -> {
				play.addToPlayerPosition(25);
				return null;
			});
			CrateCollection crates = (CrateCollection) PlayRunTest.waitForAhead(h, CrateCollection.class, 30);
			PlayRunTest.touchCentre(h, level.getPlayLayer(), (GameObject) GameHarness.field(crates, "crate"));
			h.waitUntil(() -> play.getCoins() > 0, 15);
			// The wallet stays at 0 until the run ends.
			assertEquals(0, (int) h.onGl(() -> h.game.getGameState().getCoinsManager().getCoins()));

			runIntoDeath(h);
			h.waitUntil(() -> play.isGameOver(), 2);
			final int coins = h.onGl(() -> play.getCoins());
			// At game over the run's coins reach the wallet.
			assertEquals(coins, (int) h.onGl(() -> h.game.getGameState().getCoinsManager().getCoins()));
			// The jump completed the 300 m mission, so its dialog comes before the board.
			final Actor[] dialogs = h.onGl(() -> dialogs(menu.getGameOverMissionOverlay()));
			h.waitUntil(() -> dialogs[0].isVisible(), 5);
			// BACK pressed while a mission dialog is showing; the new run below must not start
			// paused.
			h.key(Input.Keys.BACK);
			waitForBoard(h, menu);
			final int distance = h.onGl(() -> (int) play.getPlayerPosition());
			// The high score is the distance cut to an int.
			assertEquals(distance, (int) h.onGl(() -> h.game.getGameState().getLevelManager().getHighscore(0)));
			// The board puts a space before "M"; the HUD does not.
			assertEquals(distance + " M", label(h, menu, "distanceLabel"));
			assertEquals(Integer.toString(coins), label(h, menu, "coinsLabel"));

			h.tap(900, 400);
			h.waitUntil(() -> play.isStarted() && !play.isGameOver() && !play.hasDied(), 2);
			// The new run starts near 0 with no coins.
			assertTrue(h.onGl(() -> play.getPlayerPosition() < 5 && play.getCoins() == 0));
			h.sleep(1);
			assertFalse(h.onGl(() -> play.isPaused() || (Boolean) GameHarness.field(menu, "visible")));
			// Starting a run leaves the wallet unchanged.
			assertEquals(coins, (int) h.onGl(() -> h.game.getGameState().getCoinsManager().getCoins()));
		});
	}

	/**
	 * J6: running toward an obstacle whose gadget is not owned calls the helicopter; CANCEL in its
	 * dialog ends the run; in the next run BUY takes the gadget's price and the run goes on.
	 */
	@Test
	public void thePickupDialogCancelsTheRunOrBuysTheMissingGadget() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), h -> {
			h.onGl(() -> {
				// 20000 coins is enough to buy the gadget offered.
				h.game.getGameState().getCoinsManager().addCoins(20000);
				return null;
			});
			h.waitForMainMenu();
			final PlayController play = h.game.getActiveLevel().getPlayController();
			final MainMenu menu = mainMenu(h);
			final Object dialog = GameHarness.field(GameHarness.field(menu, "pickupOverlay"), "pickupDialog");
			h.tap(900, 400);
			final GadgetDescriptor cancelled = runToPickup(h, dialog);
			h.tapActor((Actor) GameHarness.field(dialog, "abortGameBtn"));
			h.waitUntil(() -> play.isGameOver(), 2);
			assertFalse(h.onGl(() -> cancelled.isBought()));
			waitForBoard(h, menu);

			h.tap(900, 400);
			final GadgetDescriptor gadget = runToPickup(h, dialog);
			// Read just before buying, so the difference is the price alone.
			final int wallet = h.onGl(() -> h.game.getGameState().getCoinsManager().getCoins());
			h.tapActor((Actor) GameHarness.field(dialog, "buyGadgetBtn"));
			h.waitUntil(() -> !play.isPickedUp() && gadget.isBought(), 3);
			assertEquals(wallet - gadget.getValue(), (int) h.onGl(() -> h.game.getGameState().getCoinsManager().getCoins()));
			assertTrue(h.onGl(() -> h.game.getPlayer().isEnabled() && !play.isGameOver()));
			// Waits until the menu has gone and the level's gesture processor is back among the
			// input processors.
			h.waitUntil(() -> !(Boolean) GameHarness.field(menu, "visible")
					&& ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().contains(h.game.getActiveLevel().getGestureProcessor(), true), 2);
			// The agent runs on, until it meets one of the obstacles the jump landed it among.
			final float at = h.onGl(() -> play.getPlayerPosition());
			h.waitUntil(() -> play.getPlayerPosition() > at + 1 || play.hasDied() || play.isStanding(), 5);
		});
	}

	/** J6: with too few coins the dialog says so, and OK ends the run. */
	@Test
	public void withTooFewCoinsThePickupDialogSaysSoAndEndsTheRun() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), h -> {
			h.waitForMainMenu();
			final Level level = h.game.getActiveLevel();
			final PlayController play = level.getPlayController();
			final MainMenu menu = mainMenu(h);
			final Object dialog = GameHarness.field(GameHarness.field(menu, "pickupOverlay"), "pickupDialog");
			h.tap(900, 400);
			final GadgetDescriptor gadget = runToPickup(h, dialog);
			final Actor hint = (Actor) GameHarness.field(dialog, "hint");
			// With too few coins the hint is on the stage and the buy button is not.
			assertTrue(h.onGl(() -> hint.getStage() != null && ((Actor) GameHarness.field(dialog, "buyGadgetBtn")).getStage() == null));
			h.tapActor((Actor) GameHarness.field(dialog, "okBtn"));
			h.waitUntil(() -> play.isGameOver(), 2);
			assertFalse(h.onGl(() -> gadget.isBought()));
			waitForBoard(h, menu);
		});
	}

	/**
	 * J7: reaching level 0's end records the high score and the finished level, then the map
	 * opens with the buy prompt, as the game is not bought.
	 */
	@Test
	public void finishingLevelZeroRecordsItAndMeetsTheBuyPrompt() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), h -> {
			h.waitForMainMenu();
			final Level level = h.game.getActiveLevel();
			final PlayController play = level.getPlayController();
			final MainMenu menu = mainMenu(h);
			h.tap(900, 400);
			h.waitUntil(() -> !play.isInStartPhase(), 20);
			// A jump to where the view's edge stays short of the last sector's end, so the level's
			// end is laid down as the agent runs up to it.
			h.onGl(() -> {
				// For example, with a length of 2000 and the agent at 50, this adds 1922 and lands
				// at 1972.
				play.addToPlayerPosition(level.getLevelLength() - 28 - play.getPlayerPosition());
				return null;
			});
			h.waitUntil(() -> play.isFinished(), 20);
			assertFalse(h.onGl(() -> play.hasDied()));
			LevelManager levels = h.game.getGameState().getLevelManager();
			// A finished level records the full level length as the high score.
			assertEquals(level.getLevelLength(), (int) h.onGl(() -> levels.getHighscore(0)));
			assertEquals(0, (int) h.onGl(() -> levels.getMaxFinishedLevelId()));
			// A default of -1 separates "not stored" from a stored level 0.
			assertEquals(0, (int) h.onGl(() -> Gdx.app.getPreferences("game-state").getInteger("max_finished_level_id", -1)));
			waitForBoard(h, menu);
			h.waitUntil(() -> GameHarness.field(h.game.getScreenManager(), "currentScreen") instanceof MapScreen
					&& !(Boolean) GameHarness.field(h.game.getScreenManager(), "mTransitionActive"), 10);
			Object map = h.onGl(() -> GameHarness.field(h.game.getScreenManager(), "currentScreen"));
			// The first-level dialog is the buy prompt.
			assertTrue(h.onGl(() -> ((SimpleDialog) GameHarness.field(map, "firstLevelDialog")).isActive()));
			assertFalse(h.onGl(() -> h.game.getInAppPurchaseManager().isGameBought()));
		});
	}

	/** J26: BACK on a pushed screen returns; on the main menu or the game-over board it quits. */
	@Test
	public void backReturnsFromAPushedScreenAndQuitsFromTheMenuAndTheBoard() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), h -> {
			h.waitForMainMenu();
			final Object gameScreen = h.onGl(() -> GameHarness.field(h.game.getScreenManager(), "currentScreen"));
			h.tapActor((Actor) GameHarness.field(mainMenu(h), "hqButton"));
			h.waitUntil(() -> GameHarness.field(h.game.getScreenManager(), "currentScreen") instanceof HeadQuarterScreen
					&& !(Boolean) GameHarness.field(h.game.getScreenManager(), "mTransitionActive"), 10);
			h.key(Input.Keys.BACK);
			// BACK must return to the same GameScreen instance, not a new one.
			h.waitUntil(() -> GameHarness.field(h.game.getScreenManager(), "currentScreen") == gameScreen, 10);
			h.waitForMainMenu();
			backQuits(h);
		});
		GameHarness.play(prefs.getRoot().getPath(), h -> {
			h.waitForMainMenu();
			final MainMenu menu = mainMenu(h);
			h.tap(900, 400);
			h.waitUntil(() -> !h.game.getActiveLevel().getPlayController().isInStartPhase(), 20);
			runIntoDeath(h);
			waitForBoard(h, menu);
			backQuits(h);
		});
	}

	/** BACK, then the application stops running. */
	private static void backQuits(GameHarness h) throws Exception {
		// Gdx.app is captured before BACK, and its private "running" flag is read afterwards.
		final Object app = Gdx.app;
		h.key(Input.Keys.BACK);
		// Polls for up to 50 × 0.1 s = 5 s.
		for(int i = 0; i < 50 && (Boolean) GameHarness.field(app, "running"); i++) h.sleep(0.1f);
		assertFalse((Boolean) GameHarness.field(app, "running"));
	}

	/**
	 * Jumps ahead among level 0's obstacles that need gadgets, waits until the helicopter's dialog
	 * has slid in and gives the gadget it offers.
	 */
	static GadgetDescriptor runToPickup(GameHarness h, final Object dialog) throws Exception {
		final PlayController play = h.game.getActiveLevel().getPlayController();
		h.waitUntil(() -> !play.isInStartPhase(), 20);
		h.onGl(() -> {
			// Puts the agent at 1790 whatever its position, backwards as well as forwards.
			play.addToPlayerPosition(1790 - play.getPlayerPosition());
			return null;
		});
		final Actor table = (Actor) GameHarness.field(dialog, "dialogTable");
		h.waitUntil(() -> play.isPickedUp(), 40);
		// No running actions on the table means the dialog has finished sliding in.
		h.waitUntil(() -> ((Actor) dialog).isVisible() && table.isVisible() && table.getActions().size == 0, 10);
		// Obstacles the jump lands beside all call the helicopter; the dialog offers the first.
		return h.onGl(() -> {
			String title = ((Label) GameHarness.field(dialog, "title")).getText().toString();
			for(GadgetDescriptor g : h.game.getGameState().getShopManager().getItems()) {
				// The dialog title is the gadget name in upper case. A title that matches no
				// gadget fails the test.
				if(g.getName().toUpperCase().equals(title)) return g;
			}
			throw new AssertionError("no gadget named " + title);
		});
	}

	static MainMenu mainMenu(GameHarness h) throws Exception {
		return h.onGl(() -> ((GameScreen) GameHarness.field(h.game.getScreenManager(), "currentScreen")).getMainMenu());
	}

	/** Jumps ahead among level 0's deadly obstacles and lets the agent run into one. */
	static void runIntoDeath(GameHarness h) throws Exception {
		final PlayController play = h.game.getActiveLevel().getPlayController();
		h.onGl(() -> {
			// Forward to 430 if short of it, never back.
			play.addToPlayerPosition(Math.max(0, 430 - play.getPlayerPosition()));
			return null;
		});
		h.waitUntil(() -> play.hasDied(), 40);
	}

	/** Waits for the game-over board, going on through the mission dialogs that come first. */
	static void waitForBoard(GameHarness h, final MainMenu menu) throws Exception {
		final GameOverMissionOverlay missions = menu.getGameOverMissionOverlay();
		final Actor pickup = (Actor) GameHarness.field(GameHarness.field(menu, "pickupOverlay"), "pickupDialog");
		// Up to 60 rounds of 0.5 s, stopping as soon as the board is reached.
		for(int i = 0; i < 60 && !h.onGl(() -> (Boolean) GameHarness.field(menu, "fromGameOver")); i++) {
			h.sleep(0.5f);
			for(Actor dialog : h.onGl(() -> dialogs(missions))) {
				final Actor button = (Actor) GameHarness.field(dialog, "button");
				// Tapped once it has slid in where a tap lands on it.
				int[] at = h.onGl(() -> {
					if(!dialog.isVisible() || !button.isVisible() || button.getStage() == null) return null;
					Vector2 v = button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
					// Tapped only if a hit test at the button's centre lands on the button or
					// inside it, so the dialog has arrived and nothing covers it.
					Actor hit = button.getStage().hit(v.x, v.y, true);
					// Converts v to screen coordinates in place.
					button.getStage().stageToScreenCoordinates(v);
					return hit != null && button.isAscendantOf(hit) ? new int[] {Math.round(v.x), Math.round(v.y)} : null;
				});
				if(at != null) h.tap(at[0], at[1]);
			}
		}
		// The last dialog takes touches until it has slid away.
		h.waitUntil(() -> {
			for(Actor dialog : dialogs(missions)) if(dialog.isVisible()) return false;
			if(pickup.isVisible()) return false;
			return (Boolean) GameHarness.field(menu, "fromGameOver") && ((Actor) GameHarness.field(menu, "result")).isVisible();
		}, 3);
	}

	private static Actor[] dialogs(GameOverMissionOverlay missions) throws Exception {
		// The completed-mission dialogs come first, then the new-active-missions dialog last.
		Actor[] completed = (Actor[]) GameHarness.field(missions, "completedMissionDialog");
		Actor[] all = new Actor[completed.length + 1];
		System.arraycopy(completed, 0, all, 0, completed.length);
		all[completed.length] = (Actor) GameHarness.field(missions, "newActiveMissionsDialog");
		return all;
	}

	private static String label(GameHarness h, MainMenu menu, String name) throws Exception {
		final Object result = GameHarness.field(menu, "result");
		return h.onGl(() -> ((Label) GameHarness.field(result, name)).getText().toString());
	}
}
