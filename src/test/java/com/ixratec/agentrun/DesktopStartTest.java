/*
 * Starts the desktop game in a window through GameHarness and checks that it opens on level 0's
 * main menu with the run not started. A tap then starts the run, and the player moves forward.
 */
package com.ixratec.agentrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DesktopStartTest {

	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	@Test
	public void opensOnTheMainMenuOfLevelZeroAndATapStartsTheRun() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				h.waitForMainMenu();
				assertEquals(0, (int) h.onGl(new Callable<Integer>() {
					public Integer call() {
						return h.game.getActiveLevel().getId();
					}
				}));
				final PlayController play = h.game.getActiveLevel().getPlayController();
				assertFalse(play.isStarted());
				// A pixel point in the window; after the tap the run must start within 5 seconds.
				h.tap(640, 400);
				h.waitUntil(new Callable<Boolean>() {
					public Boolean call() {
						return play.isStarted();
					}
				}, 5);
				final float start = play.getPlayerPosition();
				// The player must move forward within 1.5 seconds of the start.
				h.sleep(1.5f);
				assertTrue(h.onGl(new Callable<Boolean>() {
					public Boolean call() {
						return play.getPlayerPosition() > start;
					}
				}));
			}
		});
	}
}
