// Stand-in for the Google Play Billing Library's BillingResult (com.android.billingclient.api; billing, a plain stand-in).
package com.android.billingclient.api;

/** The answer of a billing call: one of BillingClient.BillingResponseCode. */
public class BillingResult {
	private final int mResponseCode;

	BillingResult(int responseCode) {
		mResponseCode = responseCode;
	}

	public int getResponseCode() {
		return mResponseCode;
	}
}
