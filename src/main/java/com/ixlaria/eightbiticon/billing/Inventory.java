package com.ixlaria.eightbiticon.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Purchases keyed by SKU and details keyed by product id; adding with an existing key replaces the
 * earlier entry.
 */
public class Inventory {
	Map skuDetailsMap = new HashMap();
	Map purchaseMap = new HashMap();

	Inventory() {
	}

	/**
	 * Returns null for a SKU with no recorded purchase.
	 */
	public Purchase getPurchase(String paramString) {
		return (Purchase) this.purchaseMap.get(paramString);
	}

	/**
	 * Returns the backing map itself, so changes by the caller alter this inventory.
	 */
	public Map getSkuDetails() {
		return this.skuDetailsMap;
	}

	void addPurchase(Purchase paramPurchase) {
		this.purchaseMap.put(paramPurchase.getSku(), paramPurchase);
	}

	void addSkuDetails(SkuDetails paramSkuDetails) {
		this.skuDetailsMap.put(paramSkuDetails.getProductId(), paramSkuDetails);
	}

	/**
	 * Looks only at purchases, not details; the result order follows HashMap iteration and is
	 * unspecified.
	 */
	List getProductIdsByType(String paramString) {
		ArrayList localArrayList = new ArrayList();
		Iterator localIterator = this.purchaseMap.values().iterator();
		while (localIterator.hasNext()) {
			Purchase localPurchase = (Purchase) localIterator.next();
			if (localPurchase.getItemType().equals(paramString))
				localArrayList.add(localPurchase.getSku());
		}
		return localArrayList;
	}
}
