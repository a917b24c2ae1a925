/*
 * Plays the level map. Tapping islands either picks level 0 or opens the purchase prompt for gated
 * levels, and the full-game button leads to the no-connection dialog. Going back to the main menu
 * then plays the chosen level. The endless test finishes level 0 through the level manager,
 * toggles endless mode on the map, and checks that the started run's distance overlay carries the
 * endless flag. Islands are tapped at screen points found by scanning the map's colour mask, and
 * dialog buttons are taken by index from their button table.
 */
package com.ixratec.agentrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ixratec.agentrun.screens.MapScreen;
import com.ixratec.agentrun.util.SimpleDialog;

/** J10 (choose a level on the map, behind the purchase gate) and J11 (endless toggle). */
public class MapScreenTest {

	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	@Test
	public void levelZeroIsChosenAndPlayedOtherLevelsAndFullGameLeadToThePurchasePrompt() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				h.waitForMainMenu();
				final MapScreen map = h.openFromMainMenu("mapButton", MapScreen.class);
				final SimpleDialog buyDialog = (SimpleDialog) GameHarness.field(map, "buyDialog");
				final SimpleDialog noConnection = (SimpleDialog) GameHarness.field(map, "noConnectionDialog");

				// Level 0 is free: it becomes the active level without the buy dialog.
				tapIsland(h, map, 0);
				assertEquals(0, GameHarness.field(map, "activeLevel"));
				assertFalse(buyDialog.isActive());

				// Level 1 is gated: the buy dialog opens and the active level stays 0.
				tapIsland(h, map, 1);
				assertTrue(buyDialog.isActive());
				assertEquals(0, GameHarness.field(map, "activeLevel"));
				h.tapActor(dialogButton(buyDialog, 1));
				assertFalse(buyDialog.isActive());

				h.tapActor((Actor) GameHarness.field(map, "getFullButton"));
				assertTrue(noConnection.isActive());
				h.tapActor(dialogButton(noConnection, 0));
				assertFalse(noConnection.isActive());

				tapIsland(h, map, 3);
				assertTrue(buyDialog.isActive());
				// After button 0 the game must still be unbought, level 1 locked and level 0
				// active.
				h.tapActor(dialogButton(buyDialog, 0));
				assertFalse(h.game.getInAppPurchaseManager().isGameBought());
				assertFalse(h.game.getGameState().getLevelManager().isLevelUnlocked(1));
				assertEquals(0, GameHarness.field(map, "activeLevel"));

				// back on the chosen level 0, a tap plays it
				h.tapActor(backButton(map));
				h.waitForMainMenu();
				assertEquals(0, h.game.getActiveLevel().getId());
				final PlayController play = h.game.getActiveLevel().getPlayController();
				// The run starts from a tap on the main menu. The wait ends once the active
				// level's play controller reports started.
				h.tap(640, 400);
				h.waitUntil(new Callable<Boolean>() {
					public Boolean call() {
						return play.isStarted();
					}
				}, 5);
			}
		});
	}

	@Test
	public void theEndlessToggleSwitchesAFinishedLevelToEndlessPlay() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				h.waitForMainMenu();
				final GameState state = h.game.getGameState();
				h.onGl(new Callable<Boolean>() {
					public Boolean call() {
						// Runs inside onGl; the Boolean that finishedLevel returns is not checked.
						return state.getLevelManager().finishedLevel(0);
					}
				});
				MapScreen map = h.openFromMainMenu("mapButton", MapScreen.class);
				Actor endless = (Actor) GameHarness.field(map, "endlessButton");
				// endless is on by default once the level is finished
				assertTrue(state.isEndlessMode());
				h.tapActor(endless);
				// isEndlessModeRaw is the stored toggle and isEndlessMode the value the game uses.
				// Both must follow every tap.
				assertFalse(state.isEndlessModeRaw());
				assertFalse(state.isEndlessMode());
				h.tapActor(endless);
				assertTrue(state.isEndlessModeRaw());
				assertTrue(state.isEndlessMode());

				h.tapActor(backButton(map));
				h.waitForMainMenu();
				h.tap(640, 400);
				final PlayController play = h.game.getActiveLevel().getPlayController();
				h.waitUntil(new Callable<Boolean>() {
					public Boolean call() {
						return play.isStarted();
					}
				}, 5);
				// the run plays in endless style: the HUD shows no distance bar
				Object distance = GameHarness.field(h.game.getActiveLevel().getOverlay(), "distanceOverlay");
				assertTrue((Boolean) GameHarness.field(distance, "endlessMode"));
			}
		});
	}

	static Actor backButton(MapScreen map) throws Exception {
		return (Actor) GameHarness.field(GameHarness.field(map, "menuFrame"), "backButton");
	}

	/**
	 * The index is the child position in the dialog's private button table; an index out of range
	 * throws.
	 */
	static Actor dialogButton(SimpleDialog dialog, int index) throws Exception {
		return ((Table) GameHarness.field(dialog, "buttonTable")).getChildren().get(index);
	}

	/** Taps the island where the map's own mask marks the level. */
	private static void tapIsland(final GameHarness h, final MapScreen map, final int level) throws Exception {
		// One mask colour per level index 0 to 3, compared with Pixmap.getPixel values. A level
		// above 3 is out of range.
		final int[] colors = {0xFF0000FF, 0x00FF00FF, 0x0000FFFF, 0xFFFF00FF};
		Vector2 screen = h.onGl(new Callable<Vector2>() {
			public Vector2 call() throws Exception {
				Pixmap mask = (Pixmap) GameHarness.field(map, "mapMask");
				Table table = (Table) GameHarness.field(map, "mainTable");
				Stage stage = (Stage) GameHarness.field(map, "stage");
				Actor island = stage.getActors().first();
				// Scans every second pixel in both directions. A spot counts only when the stage
				// hit test at that point returns the island actor, so mask pixels covered by other
				// actors are skipped.
				for(int y = 0; y < mask.getHeight(); y += 2) {
					for(int x = 0; x < mask.getWidth(); x += 2) {
						if(mask.getPixel(x, y) != colors[level]) continue;
						// Maps a pixel centre to table coordinates and flips y, because pixmap
						// rows count down from the top while stage y counts up. For example, on a
						// 100-pixel-high mask and a 400-high table, row 0 maps to (100 - 0 - 0.5)
						// / 100 * 400 = 398.
						Vector2 p = new Vector2((x + 0.5f) / mask.getWidth() * table.getWidth(),
								(mask.getHeight() - y - 0.5f) / mask.getHeight() * table.getHeight());
						// Converted to screen coordinates because h.tap takes screen positions.
						if(stage.hit(p.x, p.y, true) == island) return stage.stageToScreenCoordinates(p);
					}
				}
				throw new AssertionError("no free spot of level " + level + " on the island");
			}
		});
		// The int casts drop the fractional part of the screen point.
		h.tap((int) screen.x, (int) screen.y);
	}
}
