/*
 * Parses a product-details JSON string once, in the constructor, into plain fields. Invalid JSON
 * throws JSONException, but absent keys do not throw, and toString returns the raw JSON.
 */
package com.ixlaria.eightbiticon.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	String itemType;
	String productId;
	String type;
	String price;
	String title;
	String description;
	String json;

	/**
	 * itemType comes from the caller, not from the JSON, and is kept apart from the JSON "type"
	 * field.
	 */
	public SkuDetails(String itemType, String json)
			throws JSONException {
		this.itemType = itemType;
		this.json = json;
		JSONObject jsonObject = new JSONObject(this.json);
		this.productId = jsonObject.optString("productId");
		this.type = jsonObject.optString("type");
		this.price = jsonObject.optString("price");
		this.title = jsonObject.optString("title");
		this.description = jsonObject.optString("description");
	}

	public String getProductId() {
		return this.productId;
	}

	public String getPrice() {
		return this.price;
	}

	public String getTitle() {
		return this.title;
	}

	public String getDescription() {
		return this.description;
	}

	public String toString() {
		return "SkuDetails:" + this.json;
	}
}
