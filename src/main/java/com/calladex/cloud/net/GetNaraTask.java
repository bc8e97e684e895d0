/*
 * Sends a parameterless request to the get_nara endpoint; the listener and waitMsg go to the base
 * constructor, and sendResult forwards to the base implementation.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class GetNaraTask extends RequestTask {

	public GetNaraTask(Context context, boolean waitMsg, onExecuteListener _listener) {
		super(context, _listener, waitMsg);

		strUrl = "http://app.sample-host.example/netproc/get_nara/";
    }
   
	@Override
	void sendResult(JSONObject jsonResult) {
		super.sendResult(jsonResult);
	}
}
