/*
 * Binds to the store's billing service and turns its Bundle replies into Inventory, Purchase and
 * BillingResult values. The result of startSetup is delivered through onServiceConnected, and that
 * call fills the service field that every later call uses. Queries run on the calling thread
 * unless queryInventoryAsync hands them to an InventoryRefreshTask. A purchase runs in two halves:
 * launchPurchaseFlow stores a listener and a request code, and handleActivityResult later matches
 * the activity result against them. Negative response codes are the helper's own for local
 * failures; other nonzero codes come from the store.
 */
package com.ixlaria.eightbiticon.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of the store's in-app billing service (version 3) for one-time products. startSetup
 * binds to the service; the other calls need the setup to have succeeded.
 */
public class BillingHelper implements ServiceConnection {
	/**
	 * Every request asks about one-time products only.
	 */
	private static final String ITEM_TYPE = "inapp";
	private static final int API_VERSION = 3;

	/**
	 * Read by InventoryRefreshTask, which posts no callback once the helper is disposed.
	 */
	boolean disposed = false;
	/**
	 * Holds the application context, so the helper does not keep the caller's activity alive.
	 */
	private Context context;
	/**
	 * Null until onServiceConnected runs and again after a disconnect; the query and purchase
	 * calls dereference it without a check.
	 */
	private IInAppBillingService service;
	private ResultCallback setupListener;
	private PurchaseCallback purchaseListener;
	/**
	 * Stays 0 until the first launchPurchaseFlow, and each launch overwrites it.
	 */
	private int purchaseRequestCode;

	public BillingHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The listener hears the setup result once the service is bound, or at once when it cannot be
	 * bound.
	 */
	public void startSetup(ResultCallback listener) {
		// Stored before binding because onServiceConnected reads it later.
		this.setupListener = listener;
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// When bindService returns false, the listener hears code 3 synchronously, before
		// startSetup returns.
		if (!this.context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
			listener.onResult(new BillingResult(3, "Billing service unavailable on device."));
		}
	}

	public void onServiceConnected(ComponentName name, IBinder binder) {
		this.service = IInAppBillingService.Stub.asInterface(binder);
		BillingResult result;
		try {
			// The service answers 0 when version 3 supports in-app items for this package.
			int response = this.service.isBillingSupported(API_VERSION, this.context.getPackageName(), ITEM_TYPE);
			result = new BillingResult(response, response == 0 ? "Setup successful." : "Billing v3 is not supported.");
		} catch (RemoteException e) {
			result = new BillingResult(-1001, "RemoteException while setting up in-app billing.");
		}
		this.setupListener.onResult(result);
	}

	public void onServiceDisconnected(ComponentName name) {
		this.service = null;
	}

	/**
	 * A missing response code means success; the store sends it as an Integer or a Long.
	 */
	private static int getResponseCode(Bundle bundle) {
		// Example: a Long 5 gives 5, a missing key gives 0, and a null bundle gives 0.
		Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
		return code == null ? 0 : ((Number) code).intValue();
	}

	/**
	 * Reads the owned purchases and, when asked, the details of the owned and the given SKUs.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List moreSkus) throws BillingException {
		Inventory inventory = new Inventory();
		String packageName = this.context.getPackageName();
		try {
			// A null continuation token asks for owned items from the start.
			Bundle ownedItems = this.service.getPurchases(API_VERSION, packageName, ITEM_TYPE, null);
			if (getResponseCode(ownedItems) != 0) {
				throw new BillingException(getResponseCode(ownedItems), "Error refreshing inventory (querying owned items).");
			}
			// The two lists are parallel: entry i of the signatures belongs to entry i of the
			// data.
			ArrayList purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; i < purchaseDataList.size(); i++) {
				inventory.addPurchase(new Purchase(ITEM_TYPE, (String) purchaseDataList.get(i), (String) signatureList.get(i)));
			}
			if (querySkuDetails) {
				// Starts from the owned SKUs and adds only new ones; owned [a] with moreSkus [a,
				// b] gives [a, b].
				ArrayList skuList = new ArrayList(inventory.getProductIdsByType(ITEM_TYPE));
				for (Object sku : moreSkus) {
					if (!skuList.contains(sku)) {
						skuList.add(sku);
					}
				}
				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				Bundle skuDetails = this.service.getSkuDetails(API_VERSION, packageName, ITEM_TYPE, querySkus);
				if (getResponseCode(skuDetails) != 0) {
					throw new BillingException(getResponseCode(skuDetails), "Error refreshing inventory (querying prices of items).");
				}
				// Each entry is one JSON string; malformed JSON ends the whole query with -1002.
				for (Object details : skuDetails.getStringArrayList("DETAILS_LIST")) {
					inventory.addSkuDetails(new SkuDetails(ITEM_TYPE, (String) details));
				}
			}
		} catch (RemoteException e) {
			throw new BillingException(-1001, "Remote exception while refreshing inventory.");
		} catch (JSONException e) {
			throw new BillingException(-1002, "Error parsing JSON response while refreshing inventory.");
		}
		return inventory;
	}

	/**
	 * Runs queryInventory on its own thread; the listener is called on the caller's thread.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List moreSkus, InventoryCallback listener) {
		// The Handler binds to the calling thread's Looper, so this must be called from a thread
		// that has one.
		new Thread(new InventoryRefreshTask(this, querySkuDetails, moreSkus, listener, new Handler())).start();
	}

	/**
	 * InventoryRefreshTask's end of a refresh; the helper keeps nothing to release for it.
	 */
	void endAsyncOperation() {
	}

	/**
	 * Opens the store's buy screen; its result reaches handleActivityResult through the
	 * activity's onActivityResult with the given request code.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseCallback listener) {
		// Stored before the buy screen opens; a second launch replaces the first one's listener
		// and code.
		this.purchaseListener = listener;
		this.purchaseRequestCode = requestCode;
		try {
			Bundle buyIntentBundle = this.service.getBuyIntent(API_VERSION, this.context.getPackageName(), sku, ITEM_TYPE, "");
			if (getResponseCode(buyIntentBundle) != 0) {
				listener.onPurchaseFinished(new BillingResult(getResponseCode(buyIntentBundle), "Unable to buy item."), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// The result arrives later through the activity, not through this call.
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			listener.onPurchaseFinished(new BillingResult(-1004, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onPurchaseFinished(new BillingResult(-1001, "Remote exception while starting purchase flow."), null);
		}
	}

	/**
	 * Returns false for another request code; otherwise the purchase listener hears the outcome.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes are left to the caller.
		if (requestCode != this.purchaseRequestCode) {
			return false;
		}
		// A cancel, missing data or a nonzero store code all collapse into -1005.
		if (resultCode != Activity.RESULT_OK || data == null || getResponseCode(data.getExtras()) != 0) {
			this.purchaseListener.onPurchaseFinished(new BillingResult(-1005, "Purchase canceled or failed."), null);
			return true;
		}
		try {
			// The Purchase is built from the returned data and signature; invalid data JSON ends
			// in -1002 instead.
			Purchase purchase = new Purchase(ITEM_TYPE, data.getStringExtra("INAPP_PURCHASE_DATA"),
					data.getStringExtra("INAPP_DATA_SIGNATURE"));
			this.purchaseListener.onPurchaseFinished(new BillingResult(0, "Success"), purchase);
		} catch (JSONException e) {
			this.purchaseListener.onPurchaseFinished(new BillingResult(-1002, "Failed to parse purchase data."), null);
		}
		return true;
	}
}
