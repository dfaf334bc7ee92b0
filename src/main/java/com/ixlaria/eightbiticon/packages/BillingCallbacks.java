/*
 * Lets a screen receive billing outcomes: a loaded catalog, a completed purchase, or a query or
 * setup failure.
 */
package com.ixlaria.eightbiticon.packages;

import com.ixlaria.eightbiticon.billing.Inventory;

/**
 * What BillingManager reports back, on the thread that created it.
 */
public interface BillingCallbacks {
	void onInventoryLoaded(Inventory catalog);

	void onPurchased(String sku);

	void onInventoryFailed();

	void onSetupFailed();
}
