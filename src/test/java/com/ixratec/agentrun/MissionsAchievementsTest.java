/*
 * Plays runs to check the mission and achievement flows. The mission test seeds progress so the
 * next run's start completes the first mission. It then follows the banner, the game-over dialogs,
 * the rank reward and the HQ rank label. The achievement test sets the first achievement five
 * short of its goal and runs until it completes. It checks the banner and the achievements menu,
 * then replays the same preferences to see the listed progress kept. Private state is read through
 * GameHarness.field, and menus are opened with HeadQuarterTest's helpers.
 */
package com.ixratec.agentrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.ixratec.agentrun.screens.HeadQuarterScreen;
import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.menu.AchievementsMenu;
import com.ixratec.agentrun.menu.MainMenu;
import com.ixratec.agentrun.menu.Menu;
import com.ixratec.agentrun.menu.achievements.AchievementItem;
import com.ixratec.agentrun.menu.headquarter.SkillLevelDisplay;
import com.ixratec.agentrun.missions.ActiveMissionsWidget;
import com.ixratec.agentrun.missions.MissionsManager;
import com.ixratec.agentrun.missions.missions.Mission;
import com.ixratec.agentrun.overlay.MissionAchievementOverlay;
import com.ixratec.agentrun.screens.GameScreen;

/** J15 (missions and agent rank) and J16 (achievements). */
public class MissionsAchievementsTest {

	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	@Test
	public void aMissionCompletedInARunIsShownReplacedAndRaisesTheRank() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				h.waitForMainMenu();
				final MissionsManager missions = h.game.getGameState().getMissionsManager();
				// Copied, because the manager's list is compared after a mission has been
				// replaced.
				final List<Mission> before = new ArrayList<Mission>(missions.getActiveMissions());
				final Mission startGames = before.get(0);
				// The first active mission must be id 0, the mission that counts started runs.
				assertEquals(0, startGames.getId());
				// two runs already started, and two stars from an earlier mission: the next run
				// completes "start 3 runs" and its star reaches the next rank
				h.onGl(new Callable<Object>() {
					public Object call() {
						startGames.setValue(2);
						missionById(missions, 3).setCompletionCount(1);
						return null;
					}
				});
				// Mission 3 must not be active, so its seeded completion counts only toward the
				// rank, which starts at 0.
				assertFalse(before.contains(missionById(missions, 3)));
				assertEquals(0, missions.getSkillLevel().getLevel());

				// the missions tab lists the active missions
				MainMenu menu = mainMenu(h);
				ActiveMissionsWidget tab = (ActiveMissionsWidget) GameHarness.field(menu, "activeMissionsWidget");
				Actor tabBar = (Actor) GameHarness.field(tab, "missionsTable");
				h.tapActor(tabBar);
				assertTrue(tab.isOpened());
				Label[] labels = (Label[]) GameHarness.field(tab, "missionLabels");
				for(int i = 0; i < 3; i++) {
					// The first three labels start with the upper-cased descriptions of the active
					// missions, in the same order.
					assertTrue(labels[i].getText().toString().startsWith(before.get(i).getDescription().toUpperCase()));
				}
				assertTrue(labels[0].getText().toString().contains("(1 "));
				h.tapActor(tabBar);
				assertFalse(tab.isOpened());
				final Actor tabWidget = tab;
				// Waits until the closed tab has no running actions before the run is started.
				h.waitUntil(new Callable<Boolean>() {
					public Boolean call() {
						return tabWidget.getActions().size == 0;
					}
				}, 5);

				// the run: the level start completes the mission and shows its banner
				final PlayController play = h.game.getActiveLevel().getPlayController();
				h.tap(640, 400);
				h.waitUntil(new Callable<Boolean>() {
					public Boolean call() {
						// One completion of the start mission shows the level start has completed
						// it.
						return startGames.getCompletionCount() == 1;
					}
				}, 10);
				MissionAchievementOverlay banner = missions.getMissionOverlay();
				assertTrue((Float) GameHarness.field(banner, "showTime") > 0);
				assertTrue((Boolean) GameHarness.field(banner, "isMission"));
				assertEquals(startGames.getDescription().toUpperCase(), bannerText(banner));

				// the run ends as a death does
				final int coinsAtEnd = h.onGl(new Callable<Integer>() {
					public Integer call() {
						play.die(null);
						return h.game.getGameState().getCoinsManager().getCoins();
					}
				});
				Object overlay = GameHarness.field(menu, "gameOverMissionOverlay");
				// The completed-mission dialog is the first element of an array field; it is a
				// group holding the mission label and the NEXT button.
				final Group completed = (Group) ((Object[]) GameHarness.field(overlay, "completedMissionDialog"))[0];
				waitVisible(h, completed, (Actor) GameHarness.field(completed, "completeMissionDialogTable"));
				assertEquals(startGames.getDescription().toUpperCase(),
						((Label) GameHarness.field(completed, "completedMissionLabel")).getText().toString());
				// the rank bonus of the new rank
				assertEquals(1, missions.getSkillLevel().getLevel());
				assertEquals(coinsAtEnd + missions.getSkillLevel().getReward(), h.game.getGameState().getCoinsManager().getCoins());
				assertTrue(missions.getSkillLevel().getReward() > 0);

				// NEXT: the new missions, one in the completed one's place
				h.tapActor((Actor) GameHarness.field(completed, "button"));
				final Group newMissions = (Group) GameHarness.field(overlay, "newActiveMissionsDialog");
				waitVisible(h, newMissions, (Actor) GameHarness.field(newMissions, "activeMissionDialogTable"));
				List<Mission> after = missions.getActiveMissions();
				assertFalse(after.contains(startGames));
				Mission replacement = null;
				// The replacement is the active mission absent from the earlier copy; if several
				// are new, the last one found is kept.
				for(Mission m : after) if(!before.contains(m)) replacement = m;
				Object slot = ((Object[]) GameHarness.field(newMissions, "newActiveMission"))[0];
				assertTrue(((Label) GameHarness.field(slot, "missionLabel")).getText().toString().startsWith(replacement.getDescription().toUpperCase()));

				// OK: the result board
				h.tapActor((Actor) GameHarness.field(newMissions, "button"));
				// Done when the main menu reports fromGameOver and the new-missions dialog is
				// hidden.
				h.waitUntil(new Callable<Boolean>() {
					public Boolean call() throws Exception {
						return (Boolean) GameHarness.field(mainMenu(h), "fromGameOver") && !newMissions.isVisible();
					}
				}, 5);

				// HQ shows the rank
				h.openFromMainMenu("hqButton", HeadQuarterScreen.class);
				Group hqMenu = HeadQuarterTest.menuOnTop(h);
				SkillLevelDisplay rank = (SkillLevelDisplay) HeadQuarterTest.findActor(hqMenu, SkillLevelDisplay.class, null);
				Label rankLabel = (Label) HeadQuarterTest.findActor(rank, Label.class, null);
				// The rank label reads the level number, a colon and the upper-cased title, e.g.
				// "1: " followed by the rank 1 title.
				assertEquals("1: " + missions.getSkillLevel().getTitle().toUpperCase(), rankLabel.getText().toString());
			}
		});
	}

	@Test
	public void anAchievementEarnedInPlayIsListedWithProgressAndKeptAcrossARestart() throws Throwable {
		// Holds the progress texts of items 1 and 3 from the first play, for comparison in the
		// second play.
		final String[] progress = new String[2];
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				h.waitForMainMenu();
				final Achievement marathon = h.game.getGameState().getAchievementsManager().getAchievements().get(0);
				// The first achievement must be the running-distance one, so the run covers its
				// remaining distance.
				assertEquals("AchievementRunningDistance", marathon.getClass().getSimpleName());
				h.onGl(new Callable<Object>() {
					public Object call() {
						// Set five short of the required value, so a short run completes it.
						marathon.setValue(marathon.getRequiredValue() - 5);
						return null;
					}
				});
				final PlayController play = h.game.getActiveLevel().getPlayController();
				h.tap(640, 400);
				h.waitUntil(new Callable<Boolean>() {
					public Boolean call() {
						return marathon.isComplete();
					}
				}, 10);
				MissionAchievementOverlay banner = h.game.getGameState().getAchievementsManager().getAchievementOverlay();
				assertTrue((Float) GameHarness.field(banner, "showTime") > 0);
				assertFalse((Boolean) GameHarness.field(banner, "isMission"));
				assertEquals(marathon.getDescription().toUpperCase(), bannerText(banner));

				h.onGl(new Callable<Object>() {
					public Object call() {
						play.die(null);
						return null;
					}
				});
				h.waitForMainMenu();
				HashMap<Integer, AchievementItem> items = openAchievements(h);
				// Item 0 is checked. Item 1, the single-run distance out of 1000, must show
				// non-zero progress from this run.
				assertTrue(isChecked(items.get(0)));
				// the single-run distance shows this run's progress
				assertFalse(isChecked(items.get(1)));
				assertTrue(progressText(items.get(1)).matches("\\d+/1000"));
				assertFalse(progressText(items.get(1)).startsWith("0/"));
				progress[0] = progressText(items.get(1));
				progress[1] = progressText(items.get(3));
			}
		});
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				h.waitForMainMenu();
				assertTrue(h.game.getGameState().getAchievementsManager().getAchievements().get(0).isComplete());
				HashMap<Integer, AchievementItem> items = openAchievements(h);
				// After the restart the menu lists one item per achievement, and items 1 and 3
				// show the same texts as in the first play.
				assertEquals(h.game.getGameState().getAchievementsManager().getAchievements().size(), items.size());
				assertTrue(isChecked(items.get(0)));
				assertEquals(progress[0], progressText(items.get(1)));
				assertEquals(progress[1], progressText(items.get(3)));
			}
		});
	}

	/**
	 * Searches the manager's private list of all missions, not only the active ones. A reflection
	 * failure and an unknown id both end as an AssertionError.
	 */
	private static Mission missionById(MissionsManager missions, int id) {
		try {
			@SuppressWarnings("unchecked")
			List<Mission> all = (List<Mission>) GameHarness.field(missions, "missions");
			for(Mission m : all) if(m.getId() == id) return m;
		} catch(Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("no mission " + id);
	}

	private static MainMenu mainMenu(GameHarness h) throws Exception {
		return ((GameScreen) GameHarness.field(h.game.getScreenManager(), "currentScreen")).getMainMenu();
	}

	private static String bannerText(MissionAchievementOverlay banner) throws Exception {
		// The overlay's label field is a wrapper whose own label field holds the shown Label.
		Object text = GameHarness.field(banner, "label");
		return ((Label) GameHarness.field(text, "label")).getText().toString();
	}

	/** Waits until the dialog shows and its panel has slid in. */
	private static void waitVisible(GameHarness h, final Actor dialog, final Actor panel) throws Exception {
		h.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return dialog.isVisible() && panel.isVisible() && panel.getActions().size == 0;
			}
		}, 10);
	}

	@SuppressWarnings("unchecked")
	private static HashMap<Integer, AchievementItem> openAchievements(GameHarness h) throws Exception {
		Menu menu = HeadQuarterTest.openHeadQuarterMenu(h, "achievements");
		assertTrue(menu instanceof AchievementsMenu);
		return (HashMap<Integer, AchievementItem>) GameHarness.field(menu, "achievementItems");
	}

	private static boolean isChecked(AchievementItem item) {
		// Checked means no Label remains anywhere under the progress group and the group holds
		// exactly one child.
		return HeadQuarterTest.findActor(item.progress, Label.class, null) == null && item.progress.getChildren().size == 1;
	}

	private static String progressText(AchievementItem item) {
		// Takes the first Label under the progress group; on a checked item there is none, and the
		// cast result is null.
		return ((Label) HeadQuarterTest.findActor(item.progress, Label.class, null)).getText().toString();
	}
}
