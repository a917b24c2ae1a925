/*
 * Checks that game progress written by the managers to the preferences comes back when a fresh
 * GameState is built and loaded, and that unreadable stored text loads as zero or not complete.
 * Each test gets its own headless libGDX app whose preferences live in a new folder under the user
 * home, and tearDown deletes that folder. start() builds a StuntRun, puts an en_US
 * LanguagesManager and a new GameState into its private fields by reflection, then calls load().
 * Calling start() twice in one test plays the part of a restart.
 */
package com.ixratec.agentrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.desktop.DesktopLauncher;
import com.ixratec.agentrun.menu.shop.GadgetDescriptor;
import com.ixratec.agentrun.missions.missions.Mission;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The game's saved state goes through the managers and their text form in the preferences, and
 * comes back on the next start, headless.
 */
public class SavedStateTest {

	private HeadlessApplication app;
	private File prefs;

	@Before
	public void setUp() {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// The nanoTime suffix gives each test its own folder, so values saved by one test cannot
		// show up in the next.
		config.preferencesDirectory = ".agentrun-savedstatetest-" + System.nanoTime();
		prefs = new File(System.getProperty("user.home"), config.preferencesDirectory);
		app = new HeadlessApplication(new ApplicationAdapter() {}, config);
	}

	@After
	public void tearDown() {
		app.exit();
		// listFiles() gives null when the folder was never created, for instance when nothing was
		// flushed, so the loop then runs over an empty array; the files go first because a folder
		// that is not empty is not deleted.
		for(File file : prefs.listFiles() == null ? new File[0] : prefs.listFiles()) file.delete();
		prefs.delete();
	}

	/** Builds the game state as StuntRun.create does on a start. */
	private GameState start() throws Exception {
		StuntRun game = DesktopLauncher.createGame();
		java.lang.reflect.Field languages = StuntRun.class.getDeclaredField("languagesManager");
		languages.setAccessible(true);
		// The field is private, so reflection puts the language manager in place before the
		// GameState is created.
		languages.set(game, new LanguagesManager("en_US"));
		GameState gameState = new GameState(game);
		java.lang.reflect.Field state = StuntRun.class.getDeclaredField("gameState");
		state.setAccessible(true);
		// The game holds this state before load() runs, as it would after a normal start.
		state.set(game, gameState);
		gameState.load();
		return gameState;
	}

	@SuppressWarnings("unchecked")
	private static Mission mission(GameState gameState, int id) throws Exception {
		// Searches the manager's private missions list by id; an id that is not there fails the
		// test.
		for(Mission mission : (List<Mission>) GameHarness.field(gameState.getMissionsManager(), "missions"))
			if(mission.getId() == id) return mission;
		throw new AssertionError("no mission " + id);
	}

	@Test
	public void coinsHighScoresMissionsAchievementsAndGadgetsSurviveARestart() throws Exception {
		GameState first = start();
		// 5000 coins are added first, so buying gadget 0 does not depend on the starting balance.
		first.getCoinsManager().addCoins(5000);
		GadgetDescriptor gadget = first.getShopManager().getGadget(0);
		assertTrue(first.getShopManager().buyObject(gadget));
		first.getLevelManager().setScore(0, 321);
		int missionId = first.getMissionsManager().getActiveMissions().get(0).getId();
		mission(first, missionId).setCompletionCount(2);
		// Missions and achievements are saved explicitly, while coins, the purchase and the score
		// are expected to persist without a save call here.
		first.getMissionsManager().save();
		Achievement achievement = first.getAchievementsManager().getAchievements().get(0);
		achievement.setComplete(true, false);
		first.getAchievementsManager().save();

		// A second start() on the same preferences folder stands for the next launch.
		GameState next = start();
		// The balance must be the coins added minus the gadget's price: for a gadget worth 1200
		// this is 5000 - 1200 = 3800.
		assertEquals(5000 - gadget.getValue(), next.getCoinsManager().getCoins());
		assertTrue(next.getShopManager().getGadget(0).isBought());
		// Gadget 1 must stay unbought, so the saved purchase has not been applied to every gadget.
		assertFalse(next.getShopManager().getGadget(1).isBought());
		assertEquals(321, next.getLevelManager().getHighscore(0));
		assertEquals(2, mission(next, missionId).getCompletionCount());
		assertTrue(next.getAchievementsManager().getAchievements().get(0).isComplete());
	}

	@Test
	public void unreadableSavedTextFallsBackToEmpty() throws Exception {
		Preferences saved = Gdx.app.getPreferences(GameState.PREFERENCES_NAME);
		// Every saved key gets text that none of the managers can parse.
		for(String key : new String[] { "numberOfCoins", "level_highscore", "missions_completed", "missions_values", "achievements_completed", "achievements_values" })
			saved.putString(key, "not saved text");
		// flush() writes the file, so the GameState built next reads these values.
		saved.flush();

		GameState gameState = start();
		// Each manager must fall back to its empty default: no coins, no high score, no
		// achievement complete and no mission completions.
		assertEquals(0, gameState.getCoinsManager().getCoins());
		assertEquals(0, gameState.getLevelManager().getHighscore(0));
		for(Achievement achievement : gameState.getAchievementsManager().getAchievements())
			assertFalse(achievement.isComplete());
		assertEquals(0, mission(gameState, gameState.getMissionsManager().getActiveMissions().get(0).getId()).getCompletionCount());
	}
}
