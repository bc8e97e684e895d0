package com.calladex.cloud.activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Base of the store screens. A purchase goes through Play billing; only a paid answer reaches
 * purchaseItem, which the screens override to record the item with the server.
 */
public class StoreActivity extends DRMActivity {

	BillingClient mBillingClient;

	// The purchase on its way: product id and the server's item index.
	String mStrPurchaseSku;
	int mPurchaseItemIdx;

	PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
			if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
				showToast("결제가 완료되지 않았습니다.");
				return;
			}
			for (Purchase purchase : purchases) {
				if (purchase.getSku().equals(mStrPurchaseSku))
					purchaseItem(mPurchaseItemIdx);
			}
		}
	};

	/**
	 * Buys product slot nSkuPos (0-4 ticket packs, 5 and up storage packs) for the item nItemIdx.
	 */
	public void launchPurchase(int nSkuPos, int nItemIdx) {
		if (mBillingClient == null)
			mBillingClient = BillingClient.newBuilder(this).setListener(mPurchasesUpdatedListener).build();

		mStrPurchaseSku = getPackageName() + ".item" + nSkuPos;
		mPurchaseItemIdx = nItemIdx;
		BillingResult result = mBillingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSku(mStrPurchaseSku).build());
		if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
			showToast("결제를 진행할 수 없습니다.");
	}

	// Called once the purchase is paid.
	void purchaseItem(int nItemIdx) {
	}
}
