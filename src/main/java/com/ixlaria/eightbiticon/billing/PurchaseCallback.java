/*
 * Called with the result of a purchase and the Purchase it concerns.
 */
package com.ixlaria.eightbiticon.billing;

public interface PurchaseCallback {
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
