package com.ixlaria.eightbiticon.billing;

import android.os.Handler;

import java.util.List;

/**
 * Runs one inventory query and posts the outcome to handler's thread; when the query throws, the
 * listener gets the exception's result and a null inventory.
 */
class InventoryRefreshTask implements Runnable {
	final BillingHelper billing; 
	final boolean forceRefresh; 
	final List skuIds; 
	final InventoryCallback listener; 
	final Handler handler;

	InventoryRefreshTask(BillingHelper paramBillingHelper,
			boolean paramBoolean, List paramList,
			InventoryCallback paramInventoryCallback, Handler paramHandler) {
		this.billing = paramBillingHelper;
		this.forceRefresh = paramBoolean;
		this.skuIds = paramList;
		this.listener = paramInventoryCallback;
		this.handler = paramHandler;
	}

	public void run() {
		// Stays the success result unless the query throws.
		BillingResult localBillingResult = new BillingResult(0,
				"Inventory refresh successful.");
		Inventory localInventory = null;
		try {
			localInventory = billing.queryInventory(forceRefresh, skuIds);
		} catch (BillingException localBillingException) {
			localBillingResult = localBillingException.getResult();
		}
		// Ends the async operation whether or not the query threw, and before the listener is
		// scheduled.
		billing.endAsyncOperation();
		// No callback is posted once billing is disposed or when no listener was given.
		if ((!billing.disposed) && (listener != null))
			handler.post(new CallbackDispatcher(this, localBillingResult,
					localInventory));
	}
}
