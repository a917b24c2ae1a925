/*
 * Connects the game's purchase manager to in-app billing through IabHelper. The constructor starts
 * helper setup asynchronously, and only a successful setup leads to init, which runs the inherited
 * init and then restoreTransactions once. restoreTransactions queries the store for five SKUs,
 * fills the inherited purchases map under game-side ids, marks owned items and consumes any coin
 * packs still held. buy starts a purchase flow, and consumable items are reported only after
 * cashIn has consumed them and credited coins. The hosting activity must forward results to
 * onActivityResult so flows can finish, and onDestroy disposes the helper.
 */
package com.ixratec.agentrun;

import android.app.Activity;
import android.content.Intent;

import com.ixratec.agentrun.inapppurchase.IabHelper;
import com.ixratec.agentrun.inapppurchase.IabResult;
import com.ixratec.agentrun.inapppurchase.Inventory;
import com.ixratec.agentrun.inapppurchase.Purchase;
import com.ixratec.agentrun.inapppurchase.SkuDetails;
import com.ixratec.agentrun.util.Installation;
import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

public class AndroidInAppPurchaseManager extends InAppPurchaseManager {

	private IabHelper mHelper;
	
	/**
	 * Becomes true only inside the successful setup callback, so init never queries the store
	 * before billing is ready.
	 */
	private boolean isSetup=false;

	private Activity context;
	

	private String FULL_GAME_SKU="com.ixratec.agentrun.fullgame";
	private String COIN_DOUBLER_SKU="com.ixratec.agentrun.coindoubler";

	private String SMALL_COIN_PACK_SKU="com.ixratec.agentrun.smallcoinpack";
	private String MEDIUM_COIN_PACK_SKU="com.ixratec.agentrun.mediumcoinpack";
	private String BIG_COIN_PACK_SKU="com.ixratec.agentrun.bigcoinpack";

	/**
	 * Starts true and turns false for good if setup fails; buyGame, buy, cashIn and
	 * onActivityResult check it before using the helper.
	 */
	private boolean inAppAviable=true;

	public AndroidInAppPurchaseManager(StuntRun game, Activity context) {
		super(game);
		this.context=context;
		mHelper = new IabHelper(context, getPublicKey());
		

		// Setup finishes later on a callback, which is why init is called from there and not at
		// the end of the constructor.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess())
					inAppAviable=false;
				else  { 
					isSetup=true;
					init();
				}
	
			}
		});
	}

	public void init() {
		// The inherited init flag makes this run at most once, whether it is called from outside
		// or from the setup callback, and it does nothing until setup has succeeded.
		if(isSetup && !init && inAppAviable){
			super.init();
			restoreTransactions();
			init=true;
		}
	}

	// Starts the purchase flow for the full game
	public void buyGame() {
		if(inAppAviable){
		// The installation id is sent as the developer payload and compared again in the callback,
		// so a success whose payload differs is not counted.
		mHelper.launchPurchaseFlow(context, FULL_GAME_SKU, 2005, new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase info) {

				if (result.isSuccess()) {
					if(info.getDeveloperPayload().equals(Installation.getId()))
						gameGotBought(true);
				} else {
					// Response 7 means the item is already owned.
					if (result.getResponse() == 7) {
						gameGotBought(false);
					}
				}
			}
		}, Installation.getId());
		}
	}
	
	
	public void buy(String purchaseId, final PurchaseListener listener) {

		// With billing unavailable the listener is told of the failure at once; a purchaseId
		// missing from the map produces no callback at all.
		if(!inAppAviable){
			InAppPurchase purchase=purchases.get(purchaseId);
			listener.purchaseFailed(purchase);
		} else	if (purchases.containsKey(purchaseId)) {
			final InAppPurchase purchase=purchases.get(purchaseId);
			mHelper.launchPurchaseFlow(context, purchases.get(purchaseId).sku, 2005, new IabHelper.OnIabPurchaseFinishedListener() {
				public void onIabPurchaseFinished(IabResult result, Purchase info) {

					if (result.isSuccess() && info.getDeveloperPayload().equals(Installation.getId())) {

						// Consumables are not reported here; cashIn calls the listener only once
						// consumption has finished.
						if(purchase.consumable)
							cashIn(info, purchase,listener);
						else {
							if(purchase.sku.equals(COIN_DOUBLER_SKU))
								doubleMachineGotBought();
							listener.purchaseSuccessful(purchase);
						}
					} else {
						// Response 7 means the item is already owned.
						if (result.getResponse() == 7) {
							if(purchase.consumable)
								cashIn(info, purchase, listener);
							listener.purchaseSuccessful(purchase);
						} else {
							Gdx.app.error(TAG, "Something is wrong with the buy");
							listener.purchaseFailed(purchase);
						}
					}
				}
			}, Installation.getId());
		}
	}

	public void restoreTransactions() {
		
		// Every known SKU is queried with details requested, so titles and prices can be copied
		// into the map.
		List<String> skus=new ArrayList<String>();
		skus.add(FULL_GAME_SKU);
		skus.add(COIN_DOUBLER_SKU);
		skus.add(SMALL_COIN_PACK_SKU);
		skus.add(MEDIUM_COIN_PACK_SKU);
		skus.add(BIG_COIN_PACK_SKU);
		mHelper.queryInventoryAsync(true, skus, new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result,
					Inventory inv) {
				if (!result.isFailure()) {

					SkuDetails details=inv.getSkuDetails(FULL_GAME_SKU);
					// The full game entry is always created, while the other four are added only
					// when the store returns details for them.
					purchases.put("fullGameId", toInAppPurchase(details));
					purchases.get("fullGameId").id="fullGameId";
					
					// Ownership comes either from the store inventory or from the inherited
					// gameBought flag.
					if(inv.hasPurchase(FULL_GAME_SKU) || gameBought) {
						purchases.get("fullGameId").purchased=true;
						gameGotBought(false);
					}

					details=inv.getSkuDetails(COIN_DOUBLER_SKU);
					if(details!=null) {
						purchases.put("coindDoubler", toInAppPurchase(details));
						purchases.get("coindDoubler").id="coindDoubler";
						
						if(inv.hasPurchase(COIN_DOUBLER_SKU) || doublerBought){
							purchases.get("coindDoubler").purchased=true;
							doubleMachineGotBought();
						}
					}
					
					details=inv.getSkuDetails(SMALL_COIN_PACK_SKU);
					if(details!=null) {
						purchases.put("smallCoinPack", toInAppPurchase(details));
						purchases.get("smallCoinPack").id="smallCoinPack";
						purchases.get("smallCoinPack").consumable=true;
					}

					details=inv.getSkuDetails(MEDIUM_COIN_PACK_SKU);
					if(details!=null) {
						purchases.put("mediumCoinPack", toInAppPurchase(details));
						purchases.get("mediumCoinPack").id="mediumCoinPack";
						purchases.get("mediumCoinPack").consumable=true;
					}

					details=inv.getSkuDetails(BIG_COIN_PACK_SKU);
					if(details!=null) {
						purchases.put("bigCoinPack", toInAppPurchase(details));
						purchases.get("bigCoinPack").id="bigCoinPack";
						purchases.get("bigCoinPack").consumable=true;
					}

					// Coin packs still owned are consumed here with a null listener, so their
					// coins are credited without a callback.
					if(inv.hasPurchase(SMALL_COIN_PACK_SKU))
						cashIn(inv.getPurchase(SMALL_COIN_PACK_SKU), purchases.get("smallCoinPack"),null);

					if(inv.hasPurchase(MEDIUM_COIN_PACK_SKU))
						cashIn(inv.getPurchase(MEDIUM_COIN_PACK_SKU), purchases.get("mediumCoinPack"),null);

					if(inv.hasPurchase(BIG_COIN_PACK_SKU))
						cashIn(inv.getPurchase(BIG_COIN_PACK_SKU), purchases.get("bigCoinPack"),null);
				}
			}});
	}
	
	
	private void cashIn(Purchase info, final InAppPurchase purchase, final PurchaseListener listener){
		if(!inAppAviable)
			listener.purchaseFailed(purchase);
		else
			mHelper.consumeAsync(info, new IabHelper.OnConsumeFinishedListener() {

				@Override
				public void onConsumeFinished(Purchase info, IabResult result) {
					// Coins are credited only after a successful consume: 1000 for the small pack,
					// 5000 for the medium pack and 8000 for the big pack; any other SKU is
					// consumed without a credit.
					if(result.isSuccess()) {

						if(info.getSku().equals(SMALL_COIN_PACK_SKU))
							game.getGameState().getCoinsManager().addCoins(1000);
						
						if(info.getSku().equals(MEDIUM_COIN_PACK_SKU))
							game.getGameState().getCoinsManager().addCoins(5000);
						
						if(info.getSku().equals(BIG_COIN_PACK_SKU))
							game.getGameState().getCoinsManager().addCoins(8000);
						if(listener!=null)
							listener.purchaseSuccessful(purchase);
					} else if(listener!=null)
						listener.purchaseFailed(purchase);
				}
			});
	}
	
	private InAppPurchase toInAppPurchase(SkuDetails details) {
		InAppPurchase purchase=new InAppPurchase();
		purchase.sku=details.getSku();
		String title=details.getTitle();
		// Cuts the title at its last "(", so "Coin Pack (Game)" becomes "Coin Pack " with the
		// trailing space kept; pos1>0 leaves a title that has no "(" or starts with one unchanged.
		int pos1=title.lastIndexOf("(");
		if(pos1>0)
			title=title.substring(0, pos1);
		purchase.title=title;
		purchase.description=details.getDescription();
		purchase.price=details.getPrice();
		return purchase;
	}

	
	/**
	 * The helper is set to null after dispose; onActivityResult checks for null, so a late result
	 * after this returns false.
	 */
	public void onDestroy() {
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}
	
	 private String getPublicKey() {
		 return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	 }

	    /**
	     * Returns true only when the helper handled the result; it returns false when billing is
	     * unavailable, the helper has been disposed or handling throws.
	     */
	    protected boolean onActivityResult(int requestCode, int resultCode, Intent data) {
	    	boolean result=false;
			if(inAppAviable) {
				try {
					if (mHelper != null) result=mHelper.handleActivityResult(requestCode, resultCode, data);
				} catch (Exception e) {}
			}
	       return result;
	    }
    

	
}
