/*
 * Drives the running game through four main-menu and headquarters extras: the fan page button, the
 * more-games button, the sound and music toggles, and the credits menu with its tutorial reset and
 * promo code entry. Each test hands a scenario to GameHarness.play with preferences kept in a
 * per-test temporary folder. Menu actors are reached in two ways: by reflective reads through
 * GameHarness.field, or by searching the actor tree for their upper-cased language text. They are
 * then tapped through the harness, and scene graph reads and changes are wrapped in h.onGl
 * callables. Persistence is checked by a second play over the same preferences folder.
 */
package com.ixratec.agentrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.ixratec.agentrun.generators.descriptors.DoorDescriptor;
import com.ixratec.agentrun.menu.AboutMenu;
import com.ixratec.agentrun.menu.HeadQuarterMenu;
import com.ixratec.agentrun.menu.MainMenu;
import com.ixratec.agentrun.menu.Menu;
import com.ixratec.agentrun.menu.promocode.PromoCodeDialog;
import com.ixratec.agentrun.promoserver.PromoCodeServer;
import com.ixratec.agentrun.screens.GameScreen;
import com.ixratec.agentrun.screens.HeadQuarterScreen;
import com.sun.net.httpserver.HttpServer;

/** J19 fan page, J20 more games, J21 sound and music toggles, J22 credits. */
public class HeadQuarterExtrasTest {

	/**
	 * JUnit creates a fresh folder for each test method, so every test starts from empty
	 * preferences, while two play calls inside one test share the same folder.
	 */
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	@Test
	public void theFanPageButtonOpensTheFanPage() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				h.waitForMainMenu();
				// The recorder is installed before the tap, so the fan page request lands in this
				// list and no browser is opened. Exactly one URI must be recorded, and the
				// service's private showingFanPage flag must be set.
				List<String> opened = recordOpenedUris(h);
				h.tapActor((Actor) GameHarness.field(mainMenu(h), "fbLikeButton"));
				assertTrue((Boolean) GameHarness.field(h.game.getFacebookService(), "showingFanPage"));
				assertEquals(1, opened.size());
				assertTrue(opened.get(0).startsWith("http://www.facebook.com/"));
			}
		});
	}

	@Test
	public void moreGamesInHqReachesChartboost() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				h.waitForMainMenu();
				// A one-element array, because the anonymous ChartboostService can only change
				// state reachable through a captured final variable; it counts showMoreApps calls.
				final int[] shown = new int[1];
				// Installed after the main menu is up and before HQ opens, so the tap on the
				// more-games button is counted here.
				h.game.setChartboostService(new ChartboostService() {
					public void showMoreApps() {
						shown[0]++;
					}
				});
				Menu hq = openHq(h).get(HeadQuarterMenu.class);
				// The button is looked up by its upper-cased language text, the same form text()
				// builds.
				h.tapActor(textButton(hq, text(h, "moreGames")));
				assertEquals(1, shown[0]);
			}
		});
	}

	@Test
	public void soundAndMusicSwitchOffAndOnAndTheChoiceIsKept() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				h.waitForMainMenu();
				assertTrue(h.game.getSoundManager().isSoundEnabled() && h.game.getMusicManager().isMusicEnabled());
				// The first play switches both off. The second play over the same folder must
				// start with both disabled and both buttons unchecked.
				h.tapActor((Actor) GameHarness.field(mainMenu(h), "soundButton"));
				h.tapActor((Actor) GameHarness.field(mainMenu(h), "musicButton"));
				assertFalse(h.game.getSoundManager().isSoundEnabled());
				assertFalse(h.game.getMusicManager().isMusicEnabled());
			}
		});
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				h.waitForMainMenu();
				Button sound = (Button) GameHarness.field(mainMenu(h), "soundButton");
				Button music = (Button) GameHarness.field(mainMenu(h), "musicButton");
				assertFalse(h.game.getSoundManager().isSoundEnabled() || h.game.getMusicManager().isMusicEnabled());
				// An unchecked button goes with disabled sound or music. Tapping each one checks
				// it and must enable the matching manager again.
				assertFalse(sound.isChecked() || music.isChecked());
				h.tapActor(sound);
				h.tapActor(music);
				assertTrue(h.game.getSoundManager().isSoundEnabled() && h.game.getMusicManager().isMusicEnabled());
				assertTrue(sound.isChecked() && music.isChecked());
			}
		});
	}

	@Test
	public void creditsShowTheCreditsTheTutorialResetAndThePromoCodeEntry() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				h.waitForMainMenu();
				// openHq returns the HQ screen's menus map keyed by class, so the HQ menu and the
				// About menu come from the same map.
				HashMap<Class<?>, Menu> menus = openHq(h);
				h.tapActor(textButton(menus.get(HeadQuarterMenu.class), text(h, "credits")));
				final AboutMenu about = (AboutMenu) menus.get(AboutMenu.class);
				// The About menu counts as shown once it is on a stage and has slid to y 0. The
				// second argument is the limit handed to the harness wait.
				h.waitUntil(new Callable<Boolean>() {
					public Boolean call() {
						return about.getStage() != null && about.getY() == 0;
					}
				}, 5);
				assertNotNull(find(about, Label.class, text(h, "aGameBy")));
				assertNotNull(find(about, Label.class, text(h, "SpecialThanks")));

				final TutorialManager tutorial = h.game.getGameState().getTutorialManager();
				// The door is marked as interacted first, so a true showTutorial after the tap can
				// only come from the reset.
				tutorial.setInteractedObject(DoorDescriptor.class);
				TextButton reset = textButton(about, text(h, "resetTutorial"));
				// The reset button is scrolled into view before the tap, so the tap reaches it
				// inside the scroll pane.
				scrollTo(h, reset);
				h.tapActor(reset);
				assertTrue(tutorial.showTutorial(DoorDescriptor.class));

				final PromoCodeDialog promo = (PromoCodeDialog) GameHarness.field(about, "promoCodeDialog");
				assertFalse(promo.isActive());
				h.tapActor(textButton(about, text(h, "promoCode")));
				assertTrue(promo.isActive());

				// A refused code, then OK: the dialog is back to its own two buttons, CANCEL and OK.
				HttpServer server = PromoCodeServer.start(0);
				try {
					System.setProperty("promoServer", "http://127.0.0.1:" + server.getAddress().getPort());
					// OK sends the entered code. The wait ends when the dialog's full-width OK
					// button has been attached somewhere.
					h.tapActor((Actor) GameHarness.field(promo, "okButton"));
					final Actor full = (Actor) GameHarness.field(promo, "fullOkButton");
					h.waitUntil(new Callable<Boolean>() {
						public Boolean call() {
							return full.getParent() != null;
						}
					}, 10);
					h.tapActor(full);
					final Table buttons = (Table) GameHarness.field(promo, "buttonTable");
					// After the full OK is tapped, it must be detached and the button table
					// refilled. The cell count is read inside onGl and must be 2.
					h.waitUntil(new Callable<Boolean>() {
						public Boolean call() {
							return full.getParent() == null && buttons.hasChildren();
						}
					}, 5);
					assertEquals(2, (int) h.onGl(new Callable<Integer>() {
						public Integer call() {
							return buttons.getCells().size;
						}
					}));
				} finally {
					// In the finally block, so the server stops with no delay even when an
					// assertion fails.
					server.stop(0);
				}
			}
		});
	}

	/**
	 * The current screen comes from ScreenManager's private field and is cast to GameScreen, so
	 * this only works while the main menu's screen is current.
	 */
	private static MainMenu mainMenu(GameHarness h) throws Exception {
		return ((GameScreen) GameHarness.field(h.game.getScreenManager(), "currentScreen")).getMainMenu();
	}

	@SuppressWarnings("unchecked")
	private static HashMap<Class<?>, Menu> openHq(GameHarness h) throws Exception {
		// Taps the HQ button and waits through SocialTest.waitForScreen for the HeadQuarterScreen.
		// It then returns that screen's private menus map.
		h.tapActor((Actor) GameHarness.field(mainMenu(h), "hqButton"));
		return (HashMap<Class<?>, Menu>) GameHarness.field(SocialTest.waitForScreen(h, HeadQuarterScreen.class), "menus");
	}

	private static String text(GameHarness h, String key) {
		// Upper-cased to match the shown button and label texts. A key the manager lacks comes
		// back as the key itself, upper-cased.
		return h.game.getLanguagesManager().getString(key).toUpperCase();
	}

	private static TextButton textButton(Group root, String text) {
		TextButton button = find(root, TextButton.class, text);
		// A missing button fails the test with its text in the message instead of causing a later
		// null dereference.
		assertNotNull("no button " + text, button);
		return button;
	}

	/** The actor of the given type showing the given text, found in the menu's tree. */
	private static <T extends Actor> T find(Group root, Class<T> type, String text) {
		// Depth-first in child order; the first match wins. Only TextButton and Label texts are
		// compared, so for any other type shown stays null and nothing matches. Returns null when
		// no actor in the tree matches.
		for(Actor child : root.getChildren()) {
			if(type.isInstance(child)) {
				CharSequence shown = child instanceof TextButton ? ((TextButton) child).getText() : child instanceof Label ? ((Label) child).getText() : null;
				if(shown != null && text.equals(shown.toString())) return type.cast(child);
			}
			if(child instanceof Group) {
				T found = find((Group) child, type, text);
				if(found != null) return found;
			}
		}
		return null;
	}

	/** Scrolls the credits the way a drag would, so the actor is in view. */
	private static void scrollTo(GameHarness h, final Actor actor) throws Exception {
		h.onGl(new Callable<Object>() {
			public Object call() {
				Actor pane = actor;
				while(!(pane instanceof ScrollPane)) pane = pane.getParent();
				ScrollPane scroll = (ScrollPane) pane;
				// Laid out first, so the pane's sizes and the actor's position are current before
				// the scroll target is computed.
				scroll.layout();
				// The actor's origin in the coordinates of the widget held by the pane, which is
				// what scrollTo takes.
				com.badlogic.gdx.math.Vector2 p = actor.localToAscendantCoordinates(scroll.getActor(), new com.badlogic.gdx.math.Vector2());
				scroll.scrollTo(p.x, p.y, actor.getWidth(), actor.getHeight());
				// Jumps the shown scroll straight to the target instead of animating, so the next
				// tap hits the button where it now is.
				scroll.updateVisualScroll();
				return null;
			}
		});
	}

	/**
	 * Replaces Gdx.net's openURI for this app with a recorder, so no browser opens; the rest of
	 * Gdx.net answers as before.
	 */
	static List<String> recordOpenedUris(GameHarness h) throws Exception {
		final List<String> opened = new ArrayList<String>();
		h.onGl(new Callable<Object>() {
			public Object call() {
				final Net net = Gdx.net;
				// The proxy implements only Net. openURI calls are added to the list and answered
				// true; every other method is forwarded to the Net captured before the swap.
				Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if(m.getName().equals("openURI")) {
							opened.add((String) args[0]);
							return true;
						}
						return m.invoke(net, args);
					}
				});
				return null;
			}
		});
		return opened;
	}
}
