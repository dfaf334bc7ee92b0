/*
 * Single-method listener for operations that report only a BillingResult.
 */
package com.ixlaria.eightbiticon.billing;

public interface ResultCallback {
	void onResult(BillingResult result);
}
