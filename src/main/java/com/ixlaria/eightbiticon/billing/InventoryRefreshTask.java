/*
 * Runnable that queries the inventory through the billing helper and then marks the async
 * operation finished. It posts the outcome through the handler, so the listener runs on the
 * handler's thread, and skips the post if the helper is disposed or no listener was given.
 */
package com.ixlaria.eightbiticon.billing;

import android.os.Handler;

import java.util.List;

class InventoryRefreshTask implements Runnable {
	final BillingHelper billing; 
	final boolean forceRefresh; 
	final List skuIds; 
	final InventoryCallback listener; 
	final Handler handler;

	InventoryRefreshTask(BillingHelper billing,
			boolean forceRefresh, List skuIds,
			InventoryCallback listener, Handler handler) {
		this.billing = billing;
		this.forceRefresh = forceRefresh;
		this.skuIds = skuIds;
		this.listener = listener;
		this.handler = handler;
	}

	public void run() {
		// Starts as success with code 0; a BillingException swaps in its own result and leaves the
		// inventory null.
		BillingResult result = new BillingResult(0,
				"Inventory refresh successful.");
		Inventory inventory = null;
		try {
			inventory = billing.queryInventory(forceRefresh, skuIds);
		} catch (BillingException e) {
			result = e.getResult();
		}
		billing.endAsyncOperation();
		if ((!billing.disposed) && (listener != null))
			handler.post(new CallbackDispatcher(this, result,
					inventory));
	}
}
