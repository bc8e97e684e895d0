// Stand-in for the Google Play Billing Library's PurchasesUpdatedListener (com.android.billingclient.api; billing, a plain stand-in).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
	/** purchases is null unless the result is OK. */
	void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
