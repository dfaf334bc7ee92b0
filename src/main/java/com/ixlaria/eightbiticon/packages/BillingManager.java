/*
 * Adapts BillingHelper's three callback styles into BillingCallbacks. Setup starts in the
 * constructor. The flags setupDone, setupFailed and queryPending record whether a query can run
 * now, must fail at once, or must wait for the setup result. Purchases are launched from the
 * activity passed as context, and their results come back through handleActivityResult.
 */
package com.ixlaria.eightbiticon.packages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixlaria.eightbiticon.billing.BillingHelper;
import com.ixlaria.eightbiticon.billing.BillingResult;
import com.ixlaria.eightbiticon.billing.Inventory;
import com.ixlaria.eightbiticon.billing.InventoryCallback;
import com.ixlaria.eightbiticon.billing.Purchase;
import com.ixlaria.eightbiticon.billing.PurchaseCallback;
import com.ixlaria.eightbiticon.billing.ResultCallback;

/**
 * Sets up billing as soon as it is created and reports to its BillingCallbacks. A query asked for
 * before the setup has finished runs once it succeeds.
 */
public class BillingManager implements ResultCallback, InventoryCallback, PurchaseCallback {
	private Context context;
	private BillingCallbacks callbacks;
	private BillingHelper helper;
	/**
	 * Once setup answers, exactly one of setupDone and setupFailed is true.
	 */
	private boolean setupDone = false;
	private boolean queryPending = false;
	private boolean setupFailed = false;

	public BillingManager(Context context, BillingCallbacks callbacks) {
		this.context = context;
		this.callbacks = callbacks;
		helper = new BillingHelper(context);
		// Can call onResult synchronously, so the fields above must already be set.
		helper.startSetup(this);
	}

	@Override
	public void onResult(BillingResult result) {
		if (!result.isSuccess()) {
			// Reported once a query is asked for: a failed bind answers inside the constructor.
			setupFailed = true;
			if (queryPending) {
				callbacks.onSetupFailed();
			}
			return;
		}
		// The flag is cleared before querying, so the pending query runs only once.
		setupDone = true;
		if (queryPending) {
			queryPending = false;
			queryPurchases();
		}
	}

	public void queryPurchases() {
		if (setupDone) {
			// Asks for details of every registry SKU as well as every owned one.
			helper.queryInventoryAsync(true, PackageRegistry.getSkus(), this);
		} else if (setupFailed) {
			callbacks.onSetupFailed();
		} else {
			queryPending = true;
		}
	}

	@Override
	public void onInventoryReceived(BillingResult result, Inventory inventory) {
		if (result.isSuccess()) {
			callbacks.onInventoryLoaded(inventory);
		} else {
			callbacks.onInventoryFailed();
		}
	}

	/**
	 * PackagesActivity forwards results with this request code to handleActivityResult.
	 */
	public void launchPurchase(String sku) {
		// The context must be an Activity, because the buy screen starts from it.
		helper.launchPurchaseFlow((Activity) context, sku, 26546, this);
	}

	@Override
	public void onPurchaseFinished(BillingResult result, Purchase purchase) {
		// Failures and cancellations reach no callback.
		if (result.isSuccess()) {
			callbacks.onPurchased(purchase.getSku());
		}
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper's match flag is dropped, so callers cannot tell whether the result was
		// billing's.
		helper.handleActivityResult(requestCode, resultCode, data);
	}
}
