// Stand-in for the Google Play Billing Library's BillingFlowParams (com.android.billingclient.api; billing, a plain stand-in).
package com.android.billingclient.api;

/** What a purchase buys: the product id. */
public class BillingFlowParams {
	private final String mSku;

	BillingFlowParams(String sku) {
		mSku = sku;
	}

	String getSku() {
		return mSku;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private String mSku;

		Builder() {
		}

		public Builder setSku(String sku) {
			mSku = sku;
			return this;
		}

		public BillingFlowParams build() {
			return new BillingFlowParams(mSku);
		}
	}
}
