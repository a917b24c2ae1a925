package com.ixratec.agentrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.ixratec.agentrun.gameobjects.Door;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.gameobjects.crate.CrateCollection;
import com.ixratec.agentrun.gameobjects.robotmagnet.RobotMagnetCollection;
import com.ixratec.agentrun.generators.descriptors.DoorDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.Level;
import com.ixratec.agentrun.menu.MainMenu;
import com.ixratec.agentrun.missions.ActiveMissionsWidget;
import com.ixratec.agentrun.powerups.Powerup;
import com.ixratec.agentrun.screens.HeadQuarterScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A run of level 0 played from the desktop start: launch, start, the run itself with its gestures,
 * coins and HUD, the boost, pause, resume and abort, and the tutorial hints.
 */
public class PlayRunTest {

	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	/** J1: the first start opens level 0; a later start opens the level last started. */
	@Test
	public void launchOpensTheLevelLastStarted() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), h -> {
			h.waitForMainMenu();
			assertEquals(0, (int) h.onGl(() -> h.game.getActiveLevel().getId()));
			openLevelAsBuyer(h, 1);
		});
		GameHarness.play(prefs.getRoot().getPath(), h -> {
			h.waitForMainMenu();
			assertEquals(1, (int) h.onGl(() -> h.game.getActiveLevel().getId()));
			assertEquals(1, (int) h.onGl(() -> Gdx.app.getPreferences("game-state").getInteger("last_started_level_id")));
		});
	}

	/** J2: a tap on the missions tab opens the tab; a tap where no button is starts the run. */
	@Test
	public void aTapOnTheMenuStartsTheRunAndOnTheMissionsTabOpensIt() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), h -> {
			h.waitForMainMenu();
			final PlayController play = h.game.getActiveLevel().getPlayController();
			final ActiveMissionsWidget missions = (ActiveMissionsWidget) GameHarness.field(RunEndTest.mainMenu(h), "activeMissionsWidget");
			h.tapActor((Actor) GameHarness.field(missions, "missionsTable"));
			assertTrue(h.onGl(() -> missions.isOpened()));
			assertFalse(h.onGl(() -> play.isStarted()));
			// With the tab open a free tap only closes it.
			h.tap(900, 400);
			assertFalse(h.onGl(() -> missions.isOpened() || play.isStarted()));
			h.tap(900, 400);
			h.waitUntil(() -> play.isStarted(), 5);
			assertTrue(h.onGl(() -> (Boolean) GameHarness.field(h.game.getActiveLevel().getOverlay(), "showHUD")));
		});
	}

	/**
	 * J3: the agent runs by itself; a touch on a crate bursts it into coins that the agent collects
	 * and the HUD counts with the distance; a right swipe opens a door so the agent runs through.
	 */
	@Test
	public void theAgentRunsAndGesturesActOnCratesAndDoors() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), h -> {
			h.waitForMainMenu();
			final Level level = h.game.getActiveLevel();
			final PlayController play = level.getPlayController();
			h.tap(900, 400);
			h.waitUntil(() -> play.getPlayerPosition() > 5, 20);

			// Crates hang from the start on; touch the first one ahead on screen.
			final CrateCollection crates = (CrateCollection) waitForAhead(h, CrateCollection.class, 30);
			final GameObject crate = (GameObject) GameHarness.field(crates, "crate");
			touchCentre(h, level.getPlayLayer(), crate);
			assertTrue(h.onGl(() -> (Boolean) GameHarness.field(crate, "activated")));
			h.waitUntil(() -> play.getCoins() > 0, 15);
			int wallet = h.onGl(() -> h.game.getGameState().getCoinsManager().getCoins());
			assertEquals(0, wallet);
			h.sleep(0.5f);
			h.onGl(() -> {
				assertEquals(Integer.toString(play.getCoins()), hudText(level, "coinsOverlay", "coinsText"));
				assertEquals((int) play.getPlayerPosition() + "M", hudText(level, "distanceOverlay", "distanceText"));
				return null;
			});

			// A right swipe across the next door opens it, so running through costs no stumble.
			h.onGl(() -> {
				play.addToPlayerPosition(Math.max(0, 60 - play.getPlayerPosition()));
				return null;
			});
			final Door door = (Door) waitForAhead(h, Door.class, 30);
			swipeRight(h, door);
			h.waitUntil(() -> play.getPlayerPosition() > door.getPosition().x + door.getWidth() + 1, 20);
			assertFalse(h.onGl(() -> play.isGotHit() || play.hasDied()));
		});
	}

	/** J3: holding the magnet lifts the robot until its top meets the magnet. */
	@Test
	public void holdingTheMagnetLiftsTheRobotToIt() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), h -> {
			h.waitForMainMenu();
			// Level 3, where robots come from the start.
			openLevelAsBuyer(h, 3);
			h.waitForMainMenu();
			final Level level = h.game.getActiveLevel();
			final PlayController play = level.getPlayController();
			h.tap(900, 400);
			h.waitUntil(() -> !play.isInStartPhase(), 20);
			// Skips ahead until a robot is built, then stands a few units before it.
			GameObject found = null;
			for(int i = 0; i < 100 && found == null; i++) {
				found = h.onGl(() -> {
					for(GameObject o : level.getPlayLayer().getGameObjects())
						if(o instanceof RobotMagnetCollection && o.getPosition().x > play.getPlayerPosition() + 3) return o;
					play.addToPlayerPosition(5);
					return null;
				});
				h.sleep(0.2f);
			}
			final GameObject robotMagnet = found;
			h.onGl(() -> {
				play.addToPlayerPosition(Math.max(0, robotMagnet.getPosition().x - 6 - play.getPlayerPosition()));
				return null;
			});
			h.sleep(0.3f);
			final GameObject robot = (GameObject) GameHarness.field(robotMagnet, "robot");
			final GameObject magnet = (GameObject) GameHarness.field(robotMagnet, "magnet");
			int[] at = h.onGl(() -> h.screenOf(level.getPlayLayer(), magnet.getPosition().x + magnet.getWidth() / 2, magnet.getPosition().y + magnet.getHeight() / 2));
			h.press(at[0], at[1]);
			h.waitUntil(() -> robot.getRotation() == 30, 2);
			assertEquals(magnet.getPosition().y, h.onGl(() -> robot.getPosition().y + robot.getHeight()), 0.01f);
			h.release(at[0], at[1]);
		});
	}

	/**
	 * J4: the boost button, offered once a run, takes 100 coins and speeds the agent; a run aborted
	 * during the boost leaves none to the next run, which offers the button again.
	 */
	@Test
	public void theBoostButtonTakesHundredCoinsAndSpeedsTheAgent() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), h -> {
			// Coins in the wallet before the level is built, as after earlier runs.
			h.onGl(() -> {
				h.game.getGameState().getCoinsManager().addCoins(250);
				return null;
			});
			h.waitForMainMenu();
			final Level level = h.game.getActiveLevel();
			final PlayController play = level.getPlayController();
			final Powerup boost = level.getOverlay().getBoost();
			h.tap(900, 400);
			h.waitUntil(() -> boost.isShown() && boost.getPosition().y <= 0.01f, 20);
			touchCentre(h, level.getOverlay(), boost);
			h.waitUntil(() -> play.isBoostActivated(), 2);
			assertEquals(150, (int) h.onGl(() -> h.game.getGameState().getCoinsManager().getCoins()));
			h.waitUntil(() -> play.getSpeed() == 70f, 2);
			h.sleep(0.5f);
			assertFalse(h.onGl(() -> boost.isShown()));

			final MainMenu menu = RunEndTest.mainMenu(h);
			h.key(Input.Keys.BACK);
			h.waitUntil(() -> (Boolean) GameHarness.field(menu, "fromPause"), 2);
			h.sleep(0.6f);
			h.tapActor((Actor) GameHarness.field(menu, "menuButton"));
			h.waitUntil(() -> !play.isStarted(), 2);
			h.sleep(0.6f);
			h.tap(900, 400);
			h.waitUntil(() -> play.isStarted(), 2);
			assertFalse(h.onGl(() -> play.isBoostActivated()));
			h.waitUntil(() -> boost.isShown(), 20);
			assertFalse(h.onGl(() -> play.isBoostActivated()));
			assertEquals(150, (int) h.onGl(() -> h.game.getGameState().getCoinsManager().getCoins()));
		});
	}

	/**
	 * J9: the pause button pauses and a tap resumes; BACK pauses too; MENU aborts the run and the
	 * coins collected in it are lost.
	 */
	@Test
	public void pauseResumeAndAbortLosesTheRunsCoins() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), h -> {
			h.waitForMainMenu();
			final Level level = h.game.getActiveLevel();
			final PlayController play = level.getPlayController();
			final MainMenu menu = RunEndTest.mainMenu(h);
			h.tap(900, 400);
			h.waitUntil(() -> !play.isInStartPhase(), 20);
			h.onGl(() -> {
				play.addToPlayerPosition(25);
				return null;
			});
			final CrateCollection crates = (CrateCollection) waitForAhead(h, CrateCollection.class, 30);
			touchCentre(h, level.getPlayLayer(), (GameObject) GameHarness.field(crates, "crate"));
			h.waitUntil(() -> play.getCoins() > 0, 15);

			touchCentre(h, level.getOverlay(), (GameObject) GameHarness.field(level.getOverlay(), "pauseBtn"));
			h.waitUntil(() -> play.isPaused() && (Boolean) GameHarness.field(menu, "fromPause"), 2);
			final float at = h.onGl(() -> play.getPlayerPosition());
			h.sleep(0.5f);
			assertEquals(at, h.onGl(() -> play.getPlayerPosition()), 0f);
			h.tap(900, 400);
			h.waitUntil(() -> !play.isPaused() && play.getPlayerPosition() > at, 2);

			h.sleep(0.5f);
			h.key(Input.Keys.BACK);
			h.waitUntil(() -> play.isPaused() && (Boolean) GameHarness.field(menu, "fromPause"), 2);
			h.sleep(0.6f);
			h.tapActor((Actor) GameHarness.field(menu, "menuButton"));
			h.waitUntil(() -> !play.isStarted() && play.getPlayerPosition() == 0, 2);
			assertEquals(0, (int) h.onGl(() -> play.getCoins()));
			assertEquals(0, (int) h.onGl(() -> h.game.getGameState().getCoinsManager().getCoins()));
		});
	}

	/**
	 * J23: a door shows its hint until the player has swiped one; after three deaths to doors the
	 * hint comes back.
	 */
	@Test
	public void hintsShowUntilDoneAndComeBackAfterThreeDeaths() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), h -> {
			h.waitForMainMenu();
			final Level level = h.game.getActiveLevel();
			final PlayController play = level.getPlayController();
			final MainMenu menu = RunEndTest.mainMenu(h);
			final TutorialManager tutorials = h.game.getGameState().getTutorialManager();
			h.tap(900, 400);
			final Door door = nextDoor(h);
			assertTrue(h.onGl(() -> door.getTutorial().isTutorialVisible()));
			swipeRight(h, door);
			assertFalse(h.onGl(() -> door.getTutorial().isTutorialVisible() || tutorials.showTutorial(DoorDescriptor.class)));

			for(int death = 0; death < 3; death++) {
				// Dying to a door, as at a second stumble.
				h.onGl(() -> {
					play.die(door);
					return null;
				});
				h.waitUntil(() -> play.isGameOver(), 2);
				assertEquals(death == 2, h.onGl(() -> tutorials.showTutorial(DoorDescriptor.class)));
				RunEndTest.waitForBoard(h, menu);
				h.tap(900, 400);
				h.waitUntil(() -> play.isStarted() && !play.isGameOver(), 2);
			}
			final Door again = nextDoor(h);
			assertTrue(h.onGl(() -> again.getTutorial().isTutorialVisible()));
		});
	}

	/** J23: RESET TUTORIAL in the credits brings the hints back. */
	@Test
	public void theCreditsResetBringsTheHintsBack() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), h -> {
			final TutorialManager tutorials = h.game.getGameState().getTutorialManager();
			h.onGl(() -> {
				// A door already swiped in an earlier run.
				tutorials.setInteractedObject(DoorDescriptor.class);
				tutorials.save();
				return null;
			});
			h.waitForMainMenu();
			h.tapActor((Actor) GameHarness.field(RunEndTest.mainMenu(h), "hqButton"));
			h.waitUntil(() -> GameHarness.field(h.game.getScreenManager(), "currentScreen") instanceof HeadQuarterScreen
					&& !(Boolean) GameHarness.field(h.game.getScreenManager(), "mTransitionActive"), 10);
			final Object hq = h.onGl(() -> GameHarness.field(h.game.getScreenManager(), "currentScreen"));
			final Stage stage = (Stage) GameHarness.field(hq, "stage");
			h.tapActor(h.onGl(() -> button(stage.getRoot(), h.game.getLanguagesManager().getString("credits").toUpperCase())));
			h.sleep(0.5f);
			final Actor reset = h.onGl(() -> button(stage.getRoot(), h.game.getLanguagesManager().getString("resetTutorial").toUpperCase()));
			// The player scrolls the credits down to the button.
			h.onGl(() -> {
				Actor pane = reset;
				while(!(pane instanceof ScrollPane)) pane = pane.getParent();
				Vector2 at = reset.localToAscendantCoordinates(((ScrollPane) pane).getActor(), new Vector2());
				((ScrollPane) pane).scrollTo(at.x, at.y, reset.getWidth(), reset.getHeight());
				((ScrollPane) pane).updateVisualScroll();
				return null;
			});
			h.sleep(0.2f);
			assertFalse(h.onGl(() -> tutorials.showTutorial(DoorDescriptor.class)));
			h.tapActor(reset);
			assertTrue(h.onGl(() -> tutorials.showTutorial(DoorDescriptor.class)));
			assertEquals("", h.onGl(() -> Gdx.app.getPreferences("game-state").getString("interactedObjects", "")));
		});
	}

	/** What the map's GO does for a buyer: the test's own purchase, then the level. */
	private static void openLevelAsBuyer(GameHarness h, final int id) throws Exception {
		h.onGl(() -> {
			h.game.getInAppPurchaseManager().gameGotBought(false);
			LevelManager levels = h.game.getGameState().getLevelManager();
			levels.switchToLevel(levels.getLevelForId(id));
			return null;
		});
		h.waitUntil(() -> !(Boolean) GameHarness.field(h.game.getScreenManager(), "mTransitionActive")
				&& h.game.getActiveLevel() != null && h.game.getActiveLevel().getId() == id, 60);
	}

	/** The first visible TextButton under the group with the text. */
	private static Actor button(Group group, String text) {
		for(Actor child : group.getChildren()) {
			if(child instanceof TextButton && child.isVisible() && text.equals(((TextButton) child).getText().toString())) return child;
			if(child instanceof Group) {
				Actor found = button((Group) child, text);
				if(found != null) return found;
			}
		}
		return null;
	}

	/** Jumps near the first doors of level 0 and waits for the next door ahead. */
	private static Door nextDoor(GameHarness h) throws Exception {
		final PlayController play = h.game.getActiveLevel().getPlayController();
		h.waitUntil(() -> !play.isInStartPhase(), 20);
		h.onGl(() -> {
			play.addToPlayerPosition(Math.max(0, 60 - play.getPlayerPosition()));
			return null;
		});
		return (Door) waitForAhead(h, Door.class, 30);
	}

	/** A right swipe across a door, through the gesture processor. */
	static void swipeRight(GameHarness h, final Door door) throws Exception {
		final Layer layer = h.game.getActiveLevel().getPlayLayer();
		int[] from = h.onGl(() -> h.screenOf(layer, door.getTouchBoundingRect().x - 0.5f, door.getTouchBoundingRect().y + 2));
		int[] to = h.onGl(() -> h.screenOf(layer, door.getTouchBoundingRect().x + door.getTouchBoundingRect().width + 0.5f, door.getTouchBoundingRect().y + 2));
		h.press(from[0], from[1]);
		h.drag((from[0] + to[0]) / 2, from[1]);
		h.drag(to[0], to[1]);
		h.release(to[0], to[1]);
		assertTrue(h.onGl(() -> (Boolean) GameHarness.field(door, "isOpen")));
	}

	/** Waits for an object of the kind fully on screen ahead of the agent. */
	static GameObject waitForAhead(GameHarness h, final Class<?> kind, float seconds) throws Exception {
		final GameObject[] found = new GameObject[1];
		h.waitUntil(() -> {
			Level level = h.game.getActiveLevel();
			float cameraX = level.getCameraPosition().x;
			for(GameObject o : level.getPlayLayer().getGameObjects()) {
				if(kind.isInstance(o) && o.getPosition().x > level.getPlayController().getPlayerPosition() + 3
						&& o.getPosition().x + o.getWidth() < cameraX + 9) {
					found[0] = o;
					return true;
				}
			}
			return false;
		}, seconds);
		return found[0];
	}

	/** Holds a finger on the centre of an object for a few frames. */
	static void touchCentre(GameHarness h, final Layer layer, final GameObject object) throws Exception {
		int[] at = h.onGl(() -> {
			Rectangle r = ((TouchableSpriteObject) object).getTouchBoundingRect();
			return h.screenOf(layer, r.x + r.width / 2, r.y + r.height / 2);
		});
		h.press(at[0], at[1]);
		h.sleep(0.2f);
		h.release(at[0], at[1]);
	}

	private static String hudText(Level level, String overlay, String text) throws Exception {
		Object textOverlay = GameHarness.field(GameHarness.field(level.getOverlay(), overlay), text);
		return ((Label) GameHarness.field(textOverlay, "label")).getText().toString();
	}
}
