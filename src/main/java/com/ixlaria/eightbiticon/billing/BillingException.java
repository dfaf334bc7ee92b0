package com.ixlaria.eightbiticon.billing;

/**
 * Checked exception that carries the BillingResult of the failed operation.
 */
public class BillingException extends Exception {
	BillingResult result;

	public BillingException(int paramInt, String paramString) {
		super(paramString);
		this.result = new BillingResult(paramInt, paramString);
	}

	public BillingResult getResult() {
		return this.result;
	}
}
