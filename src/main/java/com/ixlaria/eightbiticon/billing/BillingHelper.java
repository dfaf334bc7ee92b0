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
	private static final String ITEM_TYPE = "inapp";
	private static final int API_VERSION = 3;

	/**
	 * Read by InventoryRefreshTask, which posts no callback once the helper is disposed.
	 */
	boolean disposed = false;
	private Context context;
	private IInAppBillingService service;
	private ResultCallback setupListener;
	private PurchaseCallback purchaseListener;
	private int purchaseRequestCode;

	public BillingHelper(Context paramContext) {
		this.context = paramContext.getApplicationContext();
	}

	/**
	 * The listener hears the setup result once the service is bound, or at once when it cannot be
	 * bound.
	 */
	public void startSetup(ResultCallback paramResultCallback) {
		this.setupListener = paramResultCallback;
		Intent localIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		localIntent.setPackage("com.android.vending");
		if (!this.context.bindService(localIntent, this, Context.BIND_AUTO_CREATE)) {
			paramResultCallback.onResult(new BillingResult(3, "Billing service unavailable on device."));
		}
	}

	public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder) {
		this.service = IInAppBillingService.Stub.asInterface(paramIBinder);
		BillingResult localBillingResult;
		try {
			int i = this.service.isBillingSupported(API_VERSION, this.context.getPackageName(), ITEM_TYPE);
			localBillingResult = new BillingResult(i, i == 0 ? "Setup successful." : "Billing v3 is not supported.");
		} catch (RemoteException localRemoteException) {
			localBillingResult = new BillingResult(-1001, "RemoteException while setting up in-app billing.");
		}
		this.setupListener.onResult(localBillingResult);
	}

	public void onServiceDisconnected(ComponentName paramComponentName) {
		this.service = null;
	}

	/**
	 * A missing response code means success; the store sends it as an Integer or a Long.
	 */
	private static int getResponseCode(Bundle paramBundle) {
		Object localObject = paramBundle == null ? null : paramBundle.get("RESPONSE_CODE");
		return localObject == null ? 0 : ((Number) localObject).intValue();
	}

	/**
	 * Reads the owned purchases and, when asked, the details of the owned and the given SKUs.
	 */
	public Inventory queryInventory(boolean paramBoolean, List paramList) throws BillingException {
		Inventory localInventory = new Inventory();
		String str = this.context.getPackageName();
		try {
			Bundle localBundle1 = this.service.getPurchases(API_VERSION, str, ITEM_TYPE, null);
			if (getResponseCode(localBundle1) != 0) {
				throw new BillingException(getResponseCode(localBundle1), "Error refreshing inventory (querying owned items).");
			}
			ArrayList localArrayList1 = localBundle1.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList localArrayList2 = localBundle1.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; i < localArrayList1.size(); i++) {
				localInventory.addPurchase(new Purchase(ITEM_TYPE, (String) localArrayList1.get(i), (String) localArrayList2.get(i)));
			}
			if (paramBoolean) {
				ArrayList localArrayList3 = new ArrayList(localInventory.getProductIdsByType(ITEM_TYPE));
				for (Object localObject : paramList) {
					if (!localArrayList3.contains(localObject)) {
						localArrayList3.add(localObject);
					}
				}
				Bundle localBundle2 = new Bundle();
				localBundle2.putStringArrayList("ITEM_ID_LIST", localArrayList3);
				Bundle localBundle3 = this.service.getSkuDetails(API_VERSION, str, ITEM_TYPE, localBundle2);
				if (getResponseCode(localBundle3) != 0) {
					throw new BillingException(getResponseCode(localBundle3), "Error refreshing inventory (querying prices of items).");
				}
				for (Object localObject : localBundle3.getStringArrayList("DETAILS_LIST")) {
					localInventory.addSkuDetails(new SkuDetails(ITEM_TYPE, (String) localObject));
				}
			}
		} catch (RemoteException localRemoteException) {
			throw new BillingException(-1001, "Remote exception while refreshing inventory.");
		} catch (JSONException localJSONException) {
			throw new BillingException(-1002, "Error parsing JSON response while refreshing inventory.");
		}
		return localInventory;
	}

	/**
	 * Runs queryInventory on its own thread; the listener is called on the caller's thread.
	 */
	public void queryInventoryAsync(boolean paramBoolean, List paramList, InventoryCallback paramInventoryCallback) {
		new Thread(new InventoryRefreshTask(this, paramBoolean, paramList, paramInventoryCallback, new Handler())).start();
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
	public void launchPurchaseFlow(Activity paramActivity, String paramString, int paramInt, PurchaseCallback paramPurchaseCallback) {
		this.purchaseListener = paramPurchaseCallback;
		this.purchaseRequestCode = paramInt;
		try {
			Bundle localBundle = this.service.getBuyIntent(API_VERSION, this.context.getPackageName(), paramString, ITEM_TYPE, "");
			if (getResponseCode(localBundle) != 0) {
				paramPurchaseCallback.onPurchaseFinished(new BillingResult(getResponseCode(localBundle), "Unable to buy item."), null);
				return;
			}
			PendingIntent localPendingIntent = localBundle.getParcelable("BUY_INTENT");
			paramActivity.startIntentSenderForResult(localPendingIntent.getIntentSender(), paramInt, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException localSendIntentException) {
			paramPurchaseCallback.onPurchaseFinished(new BillingResult(-1004, "Failed to send intent."), null);
		} catch (RemoteException localRemoteException) {
			paramPurchaseCallback.onPurchaseFinished(new BillingResult(-1001, "Remote exception while starting purchase flow."), null);
		}
	}

	/**
	 * Returns false for another request code; otherwise the purchase listener hears the outcome.
	 */
	public boolean handleActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
		if (paramInt1 != this.purchaseRequestCode) {
			return false;
		}
		if (paramInt2 != Activity.RESULT_OK || paramIntent == null || getResponseCode(paramIntent.getExtras()) != 0) {
			this.purchaseListener.onPurchaseFinished(new BillingResult(-1005, "Purchase canceled or failed."), null);
			return true;
		}
		try {
			Purchase localPurchase = new Purchase(ITEM_TYPE, paramIntent.getStringExtra("INAPP_PURCHASE_DATA"),
					paramIntent.getStringExtra("INAPP_DATA_SIGNATURE"));
			this.purchaseListener.onPurchaseFinished(new BillingResult(0, "Success"), localPurchase);
		} catch (JSONException localJSONException) {
			this.purchaseListener.onPurchaseFinished(new BillingResult(-1002, "Failed to parse purchase data."), null);
		}
		return true;
	}
}
