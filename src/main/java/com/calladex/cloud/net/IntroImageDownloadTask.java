/*
 * Calls the intro-image endpoint with no parameters of its own and leaves the response to the base
 * RequestTask and the given listener.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class IntroImageDownloadTask extends RequestTask {

	public IntroImageDownloadTask(Context context, boolean bShowDlg, onExecuteListener listener) {
		super(context, listener, bShowDlg);
		strUrl = "http://app.sample-service.example/netproc/intro_image_download";
	}

	@Override
	void sendResult(JSONObject result) {
		super.sendResult(result);
	}
}
