/*
 * Wraps a failed billing call's response code and message in a checked exception so callers can
 * throw it and read the result back.
 */
package com.ixlaria.eightbiticon.billing;

/**
 * Checked exception that carries the BillingResult of the failed operation.
 */
public class BillingException extends Exception {
	BillingResult result;

	public BillingException(int response, String message) {
		super(message);
		// The message is kept twice, as the exception text and inside the result.
		this.result = new BillingResult(response, message);
	}

	public BillingResult getResult() {
		return this.result;
	}
}
