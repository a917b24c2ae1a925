package com.ixratec.agentrun.inapppurchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's listing of one item (JSON): title, description and the price as display text.
 */
public class SkuDetails {
	private String sku;
	private String title;
	private String description;
	private String price;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		// Only productId is required. A missing title, description or price becomes an empty
		// string, and price is display text, not a number.
		sku = o.getString("productId");
		title = o.optString("title");
		description = o.optString("description");
		price = o.optString("price");
	}

	public String getSku() {
		return sku;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPrice() {
		return price;
	}
}
