/*
 * Exercises the headquarters shop and the money button. The shop tests add coins through onGl and
 * buy gadgets by tapping ShopItem buy buttons. Each item's state is read from which of its two
 * buttons is attached to it, and a replay over the same preferences folder shows purchases and
 * coins kept. One test buys a later gadget directly through ShopManager and checks that the
 * earlier one is still offered and sold. The last test taps the money button with an uninitialised
 * purchase manager. The static helpers openHeadQuarterMenu, menuOnTop and findActor are also used
 * by other tests.
 */
package com.ixratec.agentrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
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
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.ixratec.agentrun.menu.CoinsMenu;
import com.ixratec.agentrun.menu.Menu;
import com.ixratec.agentrun.menu.MoneyButton;
import com.ixratec.agentrun.menu.ShopMenu;
import com.ixratec.agentrun.menu.shop.GadgetDescriptor;
import com.ixratec.agentrun.menu.shop.ShopItem;
import com.ixratec.agentrun.screens.HeadQuarterScreen;
import com.ixratec.agentrun.util.SimpleDialog;

/** J13 (buy gadgets in the shop) and J14 (the coins menu behind the store). */
public class HeadQuarterTest {

	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	@Test
	public void theShopSellsItsGadgetsForCoinsAndKeepsThemAcrossARestart() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				h.waitForMainMenu();
				final CoinsManager coins = h.game.getGameState().getCoinsManager();
				h.onGl(new Callable<Object>() {
					public Object call() {
						// 300 coins cover the first gadget at 250 and leave 50, which is too
						// little for the second at 500.
						coins.addCoins(300);
						return null;
					}
				});
				HashMap<Integer, ShopItem> items = openShop(h);
				List<GadgetDescriptor> gadgets = h.game.getGameState().getShopManager().getItems();
				// The shop manager holds eight gadgets, and the shop shows eight ShopItems keyed
				// by index 0 to 7. At the start only index 0 is offered.
				assertEquals(8, gadgets.size());
				assertEquals(8, items.size());
				assertTrue(isOffered(items.get(0)));
				assertFalse(isOffered(items.get(1)));

				// 300 coins buy the first gadget (250) and reveal the second
				h.tapActor(items.get(0).buyButton);
				assertEquals(50, (int) coins.getCoins());
				assertTrue(gadgets.get(0).isBought());
				assertTrue(isBought(items.get(0)));
				assertTrue(isOffered(items.get(1)));

				// 50 coins do not buy the second (500)
				h.tapActor(items.get(1).buyButton);
				// A refused buy opens the shop's not-enough-coins dialog and leaves both the coins
				// and the gadget untouched.
				ShopMenu shop = (ShopMenu) menuOnTop(h);
				assertTrue(((SimpleDialog) GameHarness.field(shop, "notEnoughCoinsDialog")).isActive());
				assertEquals(50, (int) coins.getCoins());
				assertFalse(gadgets.get(1).isBought());
				assertTrue(isOffered(items.get(1)));
			}
		});
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				h.waitForMainMenu();
				// Second play on the same folder: gadget 0 is still bought, gadget 1 is not, 50
				// coins are left, and only the next gadget is offered, so gadget 2 stays hidden.
				assertTrue(h.game.getGameState().getShopManager().getGadget(0).isBought());
				assertFalse(h.game.getGameState().getShopManager().getGadget(1).isBought());
				assertEquals(50, h.game.getGameState().getCoinsManager().getCoins());
				HashMap<Integer, ShopItem> items = openShop(h);
				assertTrue(isBought(items.get(0)));
				assertTrue(isOffered(items.get(1)));
				assertFalse(isOffered(items.get(2)));
			}
		});
	}

	@Test
	public void aGadgetBoughtAtAPickupBeforeItsPredecessorShowsAsBoughtAndIsNotSoldAgain() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				h.waitForMainMenu();
				final ShopManager shopManager = h.game.getGameState().getShopManager();
				final CoinsManager coins = h.game.getGameState().getCoinsManager();
				// the rope (second in the shop) bought at a hook's pickup, as PickupDialog's BUY does
				h.onGl(new Callable<Object>() {
					public Object call() {
						// 750 is 500 for the rope bought here plus 250 for the first gadget bought
						// afterwards, so the coins end at exactly 0.
						coins.addCoins(750);
						shopManager.buyObject(shopManager.getGadget(1));
						return null;
					}
				});
				HashMap<Integer, ShopItem> items = openShop(h);
				assertTrue(isBought(items.get(1)));
				assertTrue(isOffered(items.get(0)));

				h.tapActor(items.get(0).buyButton);
				assertEquals(0, coins.getCoins());
				assertTrue(isBought(items.get(0)));
				assertTrue(isBought(items.get(1)));
				// With gadgets 0 and 1 both bought, the offer moves on to gadget 2.
				assertTrue(isOffered(items.get(2)));
			}
		});
	}

	@Test
	public void theMoneyButtonShowsNoConnectionWhileTheStoreIsUnavailable() throws Throwable {
		GameHarness.play(prefs.getRoot().getPath(), new GameHarness.Scenario() {
			public void run(final GameHarness h) throws Exception {
				h.waitForMainMenu();
				HeadQuarterScreen hq = h.openFromMainMenu("hqButton", HeadQuarterScreen.class);
				// Precondition for the no-connection path: the purchase manager is not initialised
				// in this harness.
				assertFalse(h.game.getInAppPurchaseManager().isInit());
				Object frame = GameHarness.field(hq, "menuFrame");
				Actor money = findActor((Group) frame, MoneyButton.class, null);
				h.tapActor(money);
				SimpleDialog noConnection = (SimpleDialog) GameHarness.field(frame, "noConnectionDialog");
				assertTrue(noConnection.isActive());
				// The dialog must be on the HQ screen's own stage.
				assertSame(GameHarness.field(hq, "stage"), noConnection.getStage());
				// A pause gives a menu switch time to happen if the tap had started one; the coins
				// menu must still not be on top afterwards.
				h.sleep(0.5f);
				assertFalse(menuOnTop(h) instanceof CoinsMenu);
				// The dialog's first button closes it.
				h.tapActor(MapScreenTest.dialogButton(noConnection, 0));
				assertFalse(noConnection.isActive());
			}
		});
	}

	/** Opens HQ and taps the HQ menu's button with the given language key; waits for the menu to slide in. */
	static Menu openHeadQuarterMenu(final GameHarness h, String key) throws Exception {
		h.openFromMainMenu("hqButton", HeadQuarterScreen.class);
		String text = h.game.getLanguagesManager().getString(key).toUpperCase();
		h.tapActor(findActor((Group) menuOnTop(h), TextButton.class, text));
		final Menu menu = menuOnTop(h);
		h.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return menu.getY() == 0 && menu.getActions().size == 0;
			}
		}, 5);
		return menu;
	}

	@SuppressWarnings("unchecked")
	private static HashMap<Integer, ShopItem> openShop(GameHarness h) throws Exception {
		Menu shop = openHeadQuarterMenu(h, "shop");
		assertTrue(shop instanceof ShopMenu);
		return (HashMap<Integer, ShopItem>) GameHarness.field(shop, "shopButtons");
	}

	@SuppressWarnings("unchecked")
	static Menu menuOnTop(GameHarness h) throws Exception {
		Object screen = GameHarness.field(h.game.getScreenManager(), "currentScreen");
		ArrayList<Menu> stack = (ArrayList<Menu>) GameHarness.field(screen, "menuStack");
		return stack.get(stack.size() - 1);
	}

	/** The first actor under the group of the given class (and text, for a TextButton). */
	static Actor findActor(Group group, Class<?> type, String text) {
		for(Actor child : group.getChildren()) {
			if(type.isInstance(child) && (text == null || ((TextButton) child).getText().toString().equals(text))) return child;
			if(child instanceof Group) {
				Actor found = findActor((Group) child, type, text);
				if(found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Offered means the buy button is attached directly to the item.
	 */
	private static boolean isOffered(ShopItem item) {
		return item.buyButton.getParent() == item;
	}

	/**
	 * Bought means the purchased button is attached to the item and the buy button is detached
	 * from any parent.
	 */
	private static boolean isBought(ShopItem item) {
		return item.purchasedButton.getParent() == item && item.buyButton.getParent() == null;
	}
}
