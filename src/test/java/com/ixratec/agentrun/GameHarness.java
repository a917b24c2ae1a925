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
		// This is cleared so the driver's wait below sees the new application, not one left from
		// an earlier test.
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
							// The scenario starts only once create() has set up the screen
							// manager.
							return harness.game.screenManager != null;
						}
					}, 60);
					scenario.run(harness);
				} catch(Throwable t) {
					harness.failure = t;
				} finally {
					// Exit runs in finally so the blocking application constructor returns even if
					// the scenario fails.
					if(Gdx.app != null) Gdx.app.exit();
				}
			}
		});
		// As a daemon, a hung driver cannot keep the JVM alive.
		driver.setDaemon(true);
		driver.start();
		// This constructor runs the game loop and blocks until exit, so the driver must already be
		// started.
		new Lwjgl3Application(harness.game, cfg);
		// The driver gets up to 10 seconds after the loop ends to finish and record any failure.
		driver.join(10000);
		if(harness.failure != null) throw harness.failure;
	}

	/** Runs the call on the GL thread between frames and gives its result. */
	public <T> T onGl(final Callable<T> call) throws Exception {
		// Single-element arrays carry the result and any exception out of the runnable.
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
		// The condition is evaluated on the GL thread about every 50 ms, and the deadline is
		// checked only between tries.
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
				// This is pointer 0 and button 0.
				input.touchDown(x, y, 0, 0);
				input.touchUp(x, y, 0, 0);
				return null;
			}
		});
	}

	/** Reads a field of one of the game's objects that has no getter. */
	public static Object field(Object owner, String name) throws Exception {
		// The search walks up the superclasses, because getDeclaredField sees only fields declared
		// in that exact class.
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

	/**
	 * Taps a button of the main menu once it has slid in, and waits until the screen it opens is
	 * shown.
	 */
	public <T> T openFromMainMenu(String button, final Class<T> screenType) throws Exception {
		com.ixratec.agentrun.screens.GameScreen screen = (com.ixratec.agentrun.screens.GameScreen) field(game.getScreenManager(), "currentScreen");
		final com.badlogic.gdx.scenes.scene2d.Actor actor = (com.badlogic.gdx.scenes.scene2d.Actor) field(screen.getMainMenu(), button);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// An actor with no running actions has finished sliding in.
				return actor.getActions().size == 0;
			}
		}, 5);
		tapActor(actor);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The new screen must be current and its transition over before it is returned.
				return screenType.isInstance(field(game.getScreenManager(), "currentScreen"))
						&& !(Boolean) field(game.getScreenManager(), "mTransitionActive");
			}
		}, 20);
		return screenType.cast(field(game.getScreenManager(), "currentScreen"));
	}

	/** Waits until the main menu of the given level is shown after start-up. */
	public void waitForMainMenu() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Object screen = field(game.getScreenManager(), "currentScreen");
				return !(Boolean) field(game.getScreenManager(), "mTransitionActive")
						&& screen instanceof com.ixratec.agentrun.screens.GameScreen
						&& (Boolean) field(((com.ixratec.agentrun.screens.GameScreen) screen).getMainMenu(), "visible");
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

	/**
	 * Taps a scene2d actor (a menu button) through the game's input, at a point of the actor where
	 * its stage's hit test lands on it or on one of its children (masked buttons take only part).
	 */
	public void tapActor(final com.badlogic.gdx.scenes.scene2d.Actor actor) throws Exception {
		final com.badlogic.gdx.math.Vector2 screen = onGl(new Callable<com.badlogic.gdx.math.Vector2>() {
			public com.badlogic.gdx.math.Vector2 call() {
				com.badlogic.gdx.scenes.scene2d.Stage stage = actor.getStage();
				if(stage == null) throw new AssertionError(actor + " is not on a stage");
				for(int i = 0; i < 400; i++) {
					com.badlogic.gdx.math.Vector2 p = actor.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(
							actor.getWidth() * (0.5f + ((i % 20 * 7 + 10) % 20 - 9.5f) / 20), actor.getHeight() * (0.5f + ((i / 20 * 7 + 10) % 20 - 9.5f) / 20)));
					com.badlogic.gdx.scenes.scene2d.Actor hit = stage.hit(p.x, p.y, true);
					com.badlogic.gdx.math.Vector2 s = stage.stageToScreenCoordinates(p.cpy());
					// The point must also fall inside the window, or the tap could not reach it.
					if(hit != null && actor.isAscendantOf(hit) && s.x >= 0 && s.y >= 0 && s.x < Gdx.graphics.getWidth()
							&& s.y < Gdx.graphics.getHeight()) return s;
				}
				throw new AssertionError(actor + " cannot be hit on its stage");
			}
		});
		tap((int) screen.x, (int) screen.y);
	}

	/** True while the test's finger is down: Gdx.input.isTouched() answers it as a device would. */
	private volatile boolean fingerDown;

	/**
	 * A finger put down (press), moved (drag) or lifted (release) at screen pixels (y down) through
	 * the game's input processor. The window's input is wrapped once so that Gdx.input.isTouched(),
	 * which the game polls, reports the finger held from press to release.
	 */
	public void press(int x, int y) throws Exception {
		finger(0, x, y);
	}

	public void drag(int x, int y) throws Exception {
		finger(1, x, y);
	}

	public void release(int x, int y) throws Exception {
		finger(2, x, y);
	}

	/** The screen pixel (x, y down) showing a world point of a level layer; call on the GL thread. */
	public int[] screenOf(com.ixratec.agentrun.level.Layer layer, float x, float y) {
		game.setCameraPosition(layer.getCameraPosition());
		game.getCamera().update();
		com.badlogic.gdx.math.Vector2 v = com.ixratec.agentrun.util.VectorUtils.worldToScreen(game,
				new com.badlogic.gdx.math.Vector2(x, y), new com.badlogic.gdx.math.Vector2());
		// Y is flipped from up to down. With a height of 720, v.y = 0 maps to pixel row 719.
		return new int[] {Math.round(v.x), Gdx.graphics.getHeight() - 1 - Math.round(v.y)};
	}

	private void finger(final int action, final int x, final int y) throws Exception {
		onGl(new Callable<Object>() {
			public Object call() throws Exception {
				Object window = ((com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics) Gdx.graphics).getWindow();
				java.lang.reflect.Field f = window.getClass().getDeclaredField("input");
				f.setAccessible(true);
				final Object device = f.get(window);
				// The wrapper is installed only once. Later calls find the proxy already in place
				// and reuse it.
				if(!java.lang.reflect.Proxy.isProxyClass(device.getClass())) {
					Object held = java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
							new Class<?>[] {com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input.class}, new java.lang.reflect.InvocationHandler() {
						public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) throws Throwable {
							// isTouched is forced true only while the finger is down. Every other
							// call goes to the real input.
							if(fingerDown && m.getName().equals("isTouched")) return true;
							try {
								return m.invoke(device, args);
							} catch(java.lang.reflect.InvocationTargetException e) {
								// The original exception is rethrown instead of the reflection
								// wrapper.
								throw e.getCause();
							}
						}
					});
					f.set(window, held);
					Gdx.input = (com.badlogic.gdx.Input) held;
				}
				// This is set before dispatch, so handlers polling isTouched see true during press
				// and drag and false during release.
				fingerDown = action != 2;
				InputProcessor input = Gdx.input.getInputProcessor();
				// Action 0 is press, 1 is drag and 2 is release.
				if(action == 0) input.touchDown(x, y, 0, 0);
				else if(action == 1) input.touchDragged(x, y, 0);
				else input.touchUp(x, y, 0, 0);
				return null;
			}
		});
	}
}
