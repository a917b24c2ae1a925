// Stand-in for the store on the desktop, which behaves as an Android device with no billing
// service: setup never succeeds, so init() never reads the saved purchases, isInit() stays false,
// nothing is bought and every buy fails.
package com.ixratec.agentrun.desktop;

import com.ixratec.agentrun.InAppPurchaseManager;
import com.ixratec.agentrun.StuntRun;

public class DesktopInAppPurchaseManager extends InAppPurchaseManager {

	public DesktopInAppPurchaseManager(StuntRun game) {
		super(game);
	}

	@Override
	public void init() {
	}

	@Override
	public void buyGame() {
	}

	@Override
	public void restoreTransactions() {
	}

	@Override
	public void buy(String sku, PurchaseListener purchaseListener) {
		purchaseListener.purchaseFailed(purchases.get(sku));
	}
}
