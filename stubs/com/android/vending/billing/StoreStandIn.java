// Stand-in for the Google Play store's billing service (tests and runs only; billing is not
// rebuilt). It knows the products a run gives it and answers unpaid: no purchases, and a purchase
// flow that ends canceled. Only markBought, a test's own call, makes a SKU bought. Runs and tests
// bind it through Robolectric in place of the store.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class StoreStandIn extends IInAppBillingService.Stub {

	private final Context context;
	private final Map<String, String> products = new LinkedHashMap<String, String>();
	private final Set<String> bought = new HashSet<String>();

	public StoreStandIn(Context context) {
		this.context = context;
	}

	public void addProduct(String sku, String title, String price, String description)
			throws JSONException {
		JSONObject details = new JSONObject().put("productId", sku).put("type", "inapp")
				.put("title", title).put("price", price).put("description", description);
		products.put(sku, details.toString());
	}

	public void markBought(String sku) {
		bought.add(sku);
	}

	private String purchaseData(String sku) {
		try {
			return new JSONObject().put("productId", sku).put("purchaseState", 0)
					.put("packageName", context.getPackageName()).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
	}

	/**
	 * Details of the asked SKUs the store knows; ITEM_UNAVAILABLE (4) when it knows none of them.
	 */
	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (products.containsKey(sku)) {
				details.add(products.get(sku));
			}
		}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", details.isEmpty() ? 4 : 0);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", products.containsKey(sku) ? 0 : 4);
		Intent buy = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
		result.putParcelable("BUY_INTENT",
				PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
		return result;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>(bought);
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String sku : skus) {
			data.add(purchaseData(sku));
			signatures.add("");
		}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", 0);
		result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return result;
	}

	/**
	 * What the store's buy screen returns for the buy intent's SKU: RESULT_OK with the purchase
	 * in data when it is bought, else RESULT_CANCELED.
	 */
	public int purchaseFlow(Intent buyIntent, Intent data) {
		String sku = buyIntent.getStringExtra("sku");
		if (!bought.contains(sku)) {
			return Activity.RESULT_CANCELED;
		}
		data.putExtra("RESPONSE_CODE", 0);
		data.putExtra("INAPP_PURCHASE_DATA", purchaseData(sku));
		data.putExtra("INAPP_DATA_SIGNATURE", "");
		return Activity.RESULT_OK;
	}
}
