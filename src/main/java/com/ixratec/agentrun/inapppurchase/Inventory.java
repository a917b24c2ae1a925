package com.ixratec.agentrun.inapppurchase;

import java.util.HashMap;
import java.util.Map;

/**
 * What an inventory query returned: the listed items' details and the purchases owned, by SKU.
 */
public class Inventory {
	private Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
	private Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

	/** Null when the store did not list the SKU. */
	public SkuDetails getSkuDetails(String sku) {
		return skuMap.get(sku);
	}

	/**
	 * True only for SKUs owned in the query this inventory came from.
	 */
	public boolean hasPurchase(String sku) {
		return purchaseMap.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchaseMap.get(sku);
	}

	/**
	 * A later entry for the same SKU replaces the earlier one. SKUs are matched exactly.
	 */
	void addSkuDetails(SkuDetails details) {
		skuMap.put(details.getSku(), details);
	}

	void addPurchase(Purchase purchase) {
		purchaseMap.put(purchase.getSku(), purchase);
	}
}
