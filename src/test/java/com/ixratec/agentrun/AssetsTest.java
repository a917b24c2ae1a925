/*
 * Plays the game in a window through GameHarness and watches the application logger for errors
 * while every level and three menu screens load. Once the first GameScreen has an active level, an
 * error-recording logger is put in front of the existing one on the GL thread. Each level is then
 * switched to in turn, and the test waits for a new Level with the expected id. Each screen is
 * opened, BACK returns to the GameScreen, and at the end the list of recorded errors must be
 * empty.
 */
package com.ixratec.agentrun;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.ixratec.agentrun.level.Level;
import com.ixratec.agentrun.level.LevelDescriptor;
import com.ixratec.agentrun.screens.GameFinishedScreen;
import com.ixratec.agentrun.screens.GameScreen;
import com.ixratec.agentrun.screens.HeadQuarterScreen;
import com.ixratec.agentrun.screens.MapScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Goes through the game's own load paths on the desktop backend: the start-up, every level file
 * (Level.load and init, which builds every object pool), the HQ screen with all its menus, the map
 * and the game finished screen. A missing file or region either ends the run with an exception or
 * is logged as an error by the code that catches it (object pools, machine part); both fail here.
 */
public class AssetsTest {

	/**
	 * A fresh preferences folder for each run, so saved progress left by an earlier run cannot
	 * change what start-up shows.
	 */
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	@Test
	public void everyScreenAndLevelFindsItsAssets() throws Throwable {
		// Errors are added from the GL thread; the list is read on the test thread after play()
		// returns.
		final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				final StuntRun game = h.game;
				h.waitUntil(new Callable<Boolean>() {
					public Boolean call() {
						return game.getScreen() instanceof GameScreen && game.getActiveLevel() != null;
					}
				}, 60);
				h.onGl(new Callable<Object>() {
					public Object call() {
						// The previous logger is kept, and every call is passed on to it, so
						// output still reaches it.
						final ApplicationLogger log = Gdx.app.getApplicationLogger();
						Gdx.app.setApplicationLogger(new ApplicationLogger() {
							public void log(String tag, String message) { log.log(tag, message); }
							public void log(String tag, String message, Throwable e) { log.log(tag, message, e); }
							// Only the two error overloads record anything; log and debug messages
							// are never collected.
							public void error(String tag, String message) {
								errors.add(tag + ": " + message);
								log.error(tag, message);
							}
							public void error(String tag, String message, Throwable e) { errors.add(tag + ": " + message + " " + e); log.error(tag, message, e); }
							public void debug(String tag, String message) { log.debug(tag, message); }
							public void debug(String tag, String message, Throwable e) { log.debug(tag, message, e); }
						});
						return null;
					}
				});
				for (final LevelDescriptor descriptor : game.getGameState().getLevelManager().getLevels()) {
					// The wait below needs a different Level object, so it cannot pass on the
					// level that was active before the switch.
					final Level previous = game.getActiveLevel();
					h.onGl(new Callable<Object>() {
						public Object call() {
							game.getGameState().getLevelManager().switchToLevel(descriptor);
							return null;
						}
					});
					h.waitUntil(new Callable<Boolean>() {
						public Boolean call() {
							return game.getScreen() instanceof GameScreen && game.getActiveLevel() != null
									&& game.getActiveLevel() != previous;
						}
					}, 60);
					assertEquals(descriptor.getId(), game.getActiveLevel().getId());
				}
				for (final Class<?> screen : new Class<?>[] {HeadQuarterScreen.class, MapScreen.class, GameFinishedScreen.class}) {
					h.onGl(new Callable<Object>() {
						public Object call() {
							game.getScreenManager().showScreen(screen, false, null, true, false, false);
							return null;
						}
					});
					h.waitUntil(new Callable<Boolean>() {
						public Boolean call() {
							return screen.isInstance(game.getScreen());
						}
					}, 60);
					// Gives the shown screen half a second of frames before BACK leaves it.
					h.sleep(0.5f);
					h.key(Input.Keys.BACK);
					h.waitUntil(new Callable<Boolean>() {
						public Boolean call() {
							return game.getScreen() instanceof GameScreen;
						}
					}, 60);
				}
			}
		});
		// Checked after play() returns, so a failure inside the scenario is rethrown first.
		assertEquals("errors logged while loading", Collections.emptyList(), errors);
	}
}
