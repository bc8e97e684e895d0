package com.android.billingclient.api;

/** Test side of the billing stand-in: only tests may answer a purchase as paid. */
public class PaidBilling {
	public static void set(boolean paid) {
		BillingClient.sPaid = paid;
	}
}
