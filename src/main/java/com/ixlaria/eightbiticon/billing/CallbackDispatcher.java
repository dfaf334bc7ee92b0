package com.ixlaria.eightbiticon.billing;

/**
 * Hands a finished refresh to the task's listener on the handler's thread; inventory is null when
 * the query failed.
 */
class CallbackDispatcher implements Runnable {
	final InventoryRefreshTask task;
	final BillingResult result;
	final Inventory inventory;

	CallbackDispatcher(InventoryRefreshTask paramInventoryRefreshTask,
			BillingResult paramBillingResult, Inventory paramInventory) {
		this.task = paramInventoryRefreshTask;
		this.result = paramBillingResult;
		this.inventory = paramInventory;
	}

	public void run() {
		task.listener.onInventoryReceived(result, inventory);
	}
}
