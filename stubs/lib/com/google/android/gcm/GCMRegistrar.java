// Stand-in for the GCM client library's GCMRegistrar (com.google.android.gcm, not served; the push service needs Google Play services).
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Registration with the push service. register() plays the service's part: it makes a registration id and
 * sends it as a broadcast to the app's package; the manifest's GCMBroadcastReceiver hands it to the app's
 * <package>.GCMIntentService, which stores it (GCMBaseIntentService).
 */
public final class GCMRegistrar {
	/** Delivers a registration id (extra EXTRA_REGISTRATION_ID) to the app's service. */
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	/** Delivers a push; its extras are the message's data. */
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** This device can take pushes (from the stand-in push service). */
	public static void checkDevice(Context context) {
	}

	/** The manifest is taken as set up for pushes. */
	public static void checkManifest(Context context) {
	}

	/** The stored registration id, "" while not registered. */
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).apply();
	}

	/** Registers for the senders: a new registration id is broadcast to the app's package. */
	public static void register(Context context, String... senderIds) {
		String packageName = context.getPackageName();
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setPackage(packageName);
		intent.addCategory(packageName);
		intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString().replace("-", ""));
		context.sendBroadcast(intent);
	}
}
