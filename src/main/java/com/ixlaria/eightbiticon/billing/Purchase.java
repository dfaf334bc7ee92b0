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
	public Purchase(String paramString1, String paramString2, String paramString3)
			throws JSONException {
		this.itemType = paramString1;
		this.json = paramString2;
		this.signature = paramString3;
		this.sku = new JSONObject(this.json).optString("productId");
	}

	public String getItemType() {
		return this.itemType;
	}

	public String getSku() {
		return this.sku;
	}
}
