/*
 * Runnable that a handler runs to pass an inventory refresh outcome to the listener held by the
 * refresh task that created it.
 */
package com.ixlaria.eightbiticon.billing;

class CallbackDispatcher implements Runnable {
	final InventoryRefreshTask task;
	final BillingResult result;
	final Inventory inventory;

	CallbackDispatcher(InventoryRefreshTask task,
			BillingResult result, Inventory inventory) {
		this.task = task;
		this.result = result;
		this.inventory = inventory;
	}

	public void run() {
		task.listener.onInventoryReceived(result, inventory);
	}
}
