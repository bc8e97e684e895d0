// Stand-in for the Google Play Billing Library's Purchase (com.android.billingclient.api; billing, a plain stand-in).
package com.android.billingclient.api;

/** A bought product. */
public class Purchase {
	private final String mSku;

	Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
