/*
 * In-memory store of product details keyed by product id and purchases keyed by sku. The billing
 * code fills it through the package-private add methods, and public callers can only read it. A
 * repeated key replaces the earlier entry.
 */
package com.ixlaria.eightbiticon.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Inventory {
	Map skuDetailsMap = new HashMap();
	Map purchaseMap = new HashMap();

	Inventory() {
	}

	public Purchase getPurchase(String sku) {
		return (Purchase) this.purchaseMap.get(sku);
	}

	public Map getSkuDetails() {
		return this.skuDetailsMap;
	}

	void addPurchase(Purchase purchase) {
		this.purchaseMap.put(purchase.getSku(), purchase);
	}

	void addSkuDetails(SkuDetails skuDetails) {
		this.skuDetailsMap.put(skuDetails.getProductId(), skuDetails);
	}

	/**
	 * Scans purchases, not product details, and returns the skus whose item type equals the
	 * argument. Order follows HashMap iteration, and an empty list means no match.
	 */
	List getProductIdsByType(String itemType) {
		ArrayList productIds = new ArrayList();
		Iterator iterator = this.purchaseMap.values().iterator();
		while (iterator.hasNext()) {
			Purchase purchase = (Purchase) iterator.next();
			if (purchase.getItemType().equals(itemType))
				productIds.add(purchase.getSku());
		}
		return productIds;
	}
}
