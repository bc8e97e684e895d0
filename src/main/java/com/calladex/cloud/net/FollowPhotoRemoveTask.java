/*
 * Sends an index, a type and a photo index to the server as strings; the reply goes unchanged to
 * RequestTask.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class FollowPhotoRemoveTask extends RequestTask {
	public FollowPhotoRemoveTask(Context ctx, String idx, String type, String photo_idx, onExecuteListener listener) {
		super(ctx, listener);
		
		strUrl = "http://app.server.example/netproc/follow_photo_remove/";
        
		params.putString("Idx", idx);
		params.putString("Type", type);
		params.putString("PhotoIdx", photo_idx);
	}
	
	void sendResult(JSONObject object) {
		super.sendResult(object);
	}
}
