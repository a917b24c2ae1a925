package com.ixratec.agentrun.inapppurchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store returned it in its purchase data (JSON).
 */
public class Purchase {
	private String sku;
	private String developerPayload;
	/**
	 * Package-visible so IabHelper can consume with it. Empty when the JSON has no purchaseToken.
	 */
	String token;

	public Purchase(String purchaseData) throws JSONException {
		JSONObject json = new JSONObject(purchaseData);
		// productId is required; a missing one throws JSONException. The optional fields become
		// empty strings.
		sku = json.getString("productId");
		developerPayload = json.optString("developerPayload");
		token = json.optString("purchaseToken");
	}

	public String getSku() {
		return sku;
	}

	/** The extra data given to launchPurchaseFlow, returned by the store with the purchase. */
	public String getDeveloperPayload() {
		return developerPayload;
	}
}
