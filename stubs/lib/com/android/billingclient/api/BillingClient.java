// Stand-in for the Google Play Billing Library's BillingClient (com.android.billingclient.api; billing, a plain stand-in).
// There is no Play store here: every purchase answers "not paid". Only code among the tests may set sPaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

/** Starts purchases; the answer of a started purchase goes to the PurchasesUpdatedListener. */
public class BillingClient {
	/** Set only by test code in this package; main code cannot reach it. */
	static boolean sPaid = false;

	public static final class BillingResponseCode {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int BILLING_UNAVAILABLE = 3;
	}

	public static final class Builder {
		private PurchasesUpdatedListener mListener;

		Builder() {
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			mListener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(mListener);
		}
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	private final PurchasesUpdatedListener mListener;

	BillingClient(PurchasesUpdatedListener listener) {
		mListener = listener;
	}

	/** Without a store the flow can't start; when a test has set sPaid, the item is bought. */
	public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
		if (!sPaid)
			return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
							Collections.singletonList(new Purchase(params.getSku())));
			}
		});
		return new BillingResult(BillingResponseCode.OK);
	}
}
