package com.ixratec.agentrun;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.ixratec.agentrun.desktop.DesktopLauncher;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs StuntRun the way DesktopLauncher builds it, in a window (under Xvfb), and drives it from a
 * test thread through the game's own input processor and Gdx.app.postRunnable.
 */
public class GameHarness {

	public interface Scenario {
		void run(GameHarness harness) throws Exception;
	}

	public final StuntRun game;
	private volatile Throwable failure;

	private GameHarness(StuntRun game) {
		this.game = game;
	}

	/** Plays the scenario with the preferences kept in the given folder; rethrows its failure. */
	public static void play(String prefsDir, final Scenario scenario) throws Throwable {
		Gdx.app = null;
		final GameHarness harness = new GameHarness(DesktopLauncher.createGame());
		Lwjgl3ApplicationConfiguration cfg = DesktopLauncher.createConfiguration();
		cfg.setPreferencesConfig(prefsDir, Files.FileType.Absolute);
		Thread driver = new Thread(new Runnable() {
			public void run() {
				try {
					while(Gdx.app == null) Thread.sleep(50);
					harness.waitUntil(new Callable<Boolean>() {
						public Boolean call() {
							return harness.game.screenManager != null;
						}
					}, 60);
					scenario.run(harness);
				} catch(Throwable t) {
					harness.failure = t;
				} finally {
					if(Gdx.app != null) Gdx.app.exit();
				}
			}
		});
		driver.setDaemon(true);
		driver.start();
		new Lwjgl3Application(harness.game, cfg);
		driver.join(10000);
		if(harness.failure != null) throw harness.failure;
	}

	/** Runs the call on the GL thread between frames and gives its result. */
	public <T> T onGl(final Callable<T> call) throws Exception {
		final Object[] result = new Object[1];
		final Exception[] error = new Exception[1];
		final CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				try {
					result[0] = call.call();
				} catch(Exception e) {
					error[0] = e;
				}
				done.countDown();
			}
		});
		if(!done.await(30, TimeUnit.SECONDS)) throw new AssertionError("GL thread did not answer");
		if(error[0] != null) throw error[0];
		@SuppressWarnings("unchecked") T t = (T) result[0];
		return t;
	}

	public void waitUntil(Callable<Boolean> condition, float seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while(!onGl(condition)) {
			if(System.currentTimeMillis() > end) throw new AssertionError("condition not met in " + seconds + " s");
			Thread.sleep(50);
		}
	}

	public void sleep(float seconds) throws InterruptedException {
		Thread.sleep((long) (seconds * 1000));
	}

	/** A tap at screen pixels, through the game's input processor. */
	public void tap(final int x, final int y) throws Exception {
		onGl(new Callable<Object>() {
			public Object call() {
				InputProcessor input = Gdx.input.getInputProcessor();
				input.touchDown(x, y, 0, 0);
				input.touchUp(x, y, 0, 0);
				return null;
			}
		});
	}

	/** Reads a field of one of the game's objects that has no getter. */
	public static Object field(Object owner, String name) throws Exception {
		for(Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch(NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Waits until the main menu of the given level is shown after start-up. */
	public void waitForMainMenu() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Object screen = field(game.getScreenManager(), "currentScreen");
				return screen instanceof com.ixratec.agentrun.screens.GameScreen
						&& (Boolean) field(((com.ixratec.agentrun.screens.GameScreen) screen).getMainMenu(), "visible")
						&& !(Boolean) field(game.getScreenManager(), "mTransitionActive");
			}
		}, 60);
	}

	public void key(final int keycode) throws Exception {
		onGl(new Callable<Object>() {
			public Object call() {
				Gdx.input.getInputProcessor().keyDown(keycode);
				Gdx.input.getInputProcessor().keyUp(keycode);
				return null;
			}
		});
	}
}
