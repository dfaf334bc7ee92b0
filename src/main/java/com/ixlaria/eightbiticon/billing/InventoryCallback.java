/*
 * Receives a refresh result and the inventory, which is null when the query threw.
 */
package com.ixlaria.eightbiticon.billing;

public interface InventoryCallback {
	void onInventoryReceived(BillingResult result,
			Inventory inventory);
}
