// Stand-in for the GCM client library's GCMBroadcastReceiver (com.google.android.gcm, not served).
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The manifest's push receiver: each broadcast the push service sends to the app's package (a registration id or a
 * push) is handed on to the app's <package>.GCMIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
