/*
 * Robolectric tests of InAppPurchaseManager as MainActivity builds it, with SellingStore bound as
 * the billing service or with no service at all. start() binds the store, builds and idles the
 * activity, and puts a language manager and game state into the game. storeAnswers() then stands
 * in for the store's buy screen by sending a purchase result into onActivityResult. The listener
 * writes each outcome into heard, and the tests compare heard, the coin count and the full-game
 * flag.
 */
package com.ixratec.agentrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android.")
public class AndroidInAppPurchaseManagerTest {

	private MainActivity activity;
	private StuntRun game;
	private InAppPurchaseManager purchases;
	private SellingStore store;
	/**
	 * Only buy() is given listener(); buyGame() takes none, so each buy call adds at most one
	 * entry here.
	 */
	private final List<String> heard = new ArrayList<String>();

	/** The test's own store: it lists every SKU asked for and sells each one. */
	private static class SellingStore extends IInAppBillingService.Stub {
		/**
		 * The last SKU and developer payload passed to getBuyIntent; storeAnswers echoes them back
		 * in the purchase data.
		 */
		String sku;
		String payload;

		/**
		 * 0 is the in-app billing OK response, so the manager sees billing as supported.
		 */
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return 0;
		}

		/**
		 * Builds one details entry for each id in ITEM_ID_LIST, so every SKU the manager asks
		 * about comes back listed, each at the same price.
		 */
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			ArrayList<String> details = new ArrayList<String>();
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
				details.add("{\"productId\":\"" + sku + "\",\"title\":\"Item (Agent Run)\",\"description\":\"Item\",\"price\":\"0.99\"}");
			Bundle answer = new Bundle();
			answer.putStringArrayList("DETAILS_LIST", details);
			return answer;
		}

		/**
		 * The PendingIntent wraps an empty Intent, so the buy flow starts but no purchase arrives
		 * until storeAnswers sends one.
		 */
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			this.sku = sku;
			this.payload = developerPayload;
			Bundle answer = new Bundle();
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}

		/**
		 * An empty bundle carries neither a response code nor any owned items.
		 */
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			return new Bundle();
		}

		/**
		 * Reports 0 for every token.
		 */
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return 0;
		}
	}

	/**
	 * With a null store nothing is registered for the bind intent, so binding finds no service.
	 */
	private void start(SellingStore sellingStore) throws Exception {
		store = sellingStore;
		if (store != null) {
			// The shadow application hands the store to any bindService call whose intent matches
			// this action and package.
			Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), store);
		}
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling the main looper runs the queued service connection, so isInit() is already
		// settled when the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		game = (StuntRun) activity.getApplicationListener();
		purchases = game.getInAppPurchaseManager();
		// StuntRun.create() does not run without a GL surface: the state it makes, from the game files on the class path.
		Gdx.files = new HeadlessFiles();
		set("languagesManager", new LanguagesManager("en_US"));
		set("gameState", new GameState(game));
	}

	/**
	 * Writes a private StuntRun field by name; a renamed field throws NoSuchFieldException.
	 */
	private void set(String field, Object value) throws Exception {
		Field f = StuntRun.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(game, value);
	}

	private InAppPurchaseManager.PurchaseListener listener() {
		return new InAppPurchaseManager.PurchaseListener() {
			public void purchaseSuccessful(InAppPurchaseManager.InAppPurchase purchase) {
				heard.add("successful");
			}

			public void purchaseFailed(InAppPurchaseManager.InAppPurchase purchase) {
				heard.add("failed");
			}
		};
	}

	/**
	 * The store's buy screen answers the flow with the purchase, carrying the developer payload it was given
	 * or, if one is named, another.
	 */
	private void storeAnswers(String otherPayload) {
		// The first idle lets the pending buy flow reach startIntentSenderForResult, so the shadow
		// has recorded its request.
		shadowOf(Looper.getMainLooper()).idle();
		// null echoes the payload from getBuyIntent; any other value sends a payload that does not
		// match.
		String payload = otherPayload == null ? store.payload : otherPayload;
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA",
				"{\"productId\":\"" + store.sku + "\",\"developerPayload\":\"" + payload + "\",\"purchaseToken\":\"token\"}");
		// Reusing the recorded request code sends the result to the flow that asked for it, with
		// RESULT_OK and RESPONSE_CODE 0.
		activity.onActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, data);
		// The second idle delivers whatever the manager posts to the main looper, including the
		// listener calls.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void withoutABillingServiceEveryBuyFails() throws Exception {
		start(null);
		purchases.buy(InAppPurchaseManager.SMALL_COIN_PACK_ID, listener());
		purchases.buyGame();
		shadowOf(Looper.getMainLooper()).idle();

		// One "failed" only: buyGame() has no listener, and both calls grant nothing.
		assertEquals(Arrays.asList("failed"), heard);
		assertFalse(purchases.isInit());
		assertFalse(purchases.isGameBought());
		assertEquals(0, game.getGameState().getCoinsManager().getCoins());
	}

	@Test
	public void aStoreThatSellsGivesCoinsAndTheFullGame() throws Exception {
		start(new SellingStore());
		assertTrue(purchases.isInit());

		purchases.buy(InAppPurchaseManager.SMALL_COIN_PACK_ID, listener());
		storeAnswers(null);
		assertEquals(Arrays.asList("successful"), heard);
		// One small coin pack starting from zero coins gives exactly SMALL_COIN_PACK_AMOUNT.
		assertEquals(InAppPurchaseManager.SMALL_COIN_PACK_AMOUNT, game.getGameState().getCoinsManager().getCoins());

		purchases.buyGame();
		storeAnswers(null);
		assertTrue(purchases.isGameBought());
		// Buying the game adds BUY_GAME_BONUS on top of the coins already held.
		assertEquals(InAppPurchaseManager.SMALL_COIN_PACK_AMOUNT + InAppPurchaseManager.BUY_GAME_BONUS, game.getGameState().getCoinsManager().getCoins());
	}

	@Test
	public void aPurchaseMadeForAnotherInstallationIsNotGranted() throws Exception {
		start(new SellingStore());

		purchases.buy(InAppPurchaseManager.SMALL_COIN_PACK_ID, listener());
		// The purchase comes back with a payload other than the one getBuyIntent got.
		storeAnswers("another-installation");
		purchases.buyGame();
		storeAnswers("another-installation");

		// Only the coin buy reports through the listener, and it reports a failure.
		assertEquals(Arrays.asList("failed"), heard);
		assertEquals(0, game.getGameState().getCoinsManager().getCoins());
		assertFalse(purchases.isGameBought());
	}
}
