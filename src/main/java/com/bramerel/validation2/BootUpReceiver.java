/*
 * Starts WatchService whenever it receives a broadcast, without looking at the intent itself.
 */
package com.bramerel.validation2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootUpReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {

		Intent startServiceIntent = new Intent(context, WatchService.class);
		context.startService(startServiceIntent);
	}
}
