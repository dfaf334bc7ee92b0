/*
 * Holds one purchase's raw JSON and signature, and parses the JSON only to pull out the product
 * id.
 */
package com.ixlaria.eightbiticon.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its item type, the purchase JSON and its signature.
 */
public class Purchase {
	String itemType;
	String sku;
	String json;
	String signature;

	/**
	 * Throws JSONException when the purchase data is not valid JSON.
	 */
	public Purchase(String itemType, String json, String signature)
			throws JSONException {
		this.itemType = itemType;
		this.json = json;
		this.signature = signature;
		// optString returns an empty string when productId is missing, so for valid JSON sku is
		// never null.
		this.sku = new JSONObject(this.json).optString("productId");
	}

	public String getItemType() {
		return this.itemType;
	}

	public String getSku() {
		return this.sku;
	}
}
