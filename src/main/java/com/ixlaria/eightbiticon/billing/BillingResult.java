/*
 * Holds a billing outcome as a response code and message, with 0 treated as success.
 */
package com.ixlaria.eightbiticon.billing;

/**
 * Outcome of a billing operation: the store's response code, 0 for success, and a message.
 */
public class BillingResult {
	int response;
	String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return this.response == 0;
	}

	public String toString() {
		// Example: code 3 with message "X" prints "BillingResult: X (3)".
		return "BillingResult: " + this.message + " (" + this.response + ")";
	}
}
