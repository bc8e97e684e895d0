/*
 * Posts an index, a type and a room index to remove a reply in a photo room. The listener gets the
 * server's result unchanged.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class RemoveReplyPhotoRoomTask extends RequestTask {

	public RemoveReplyPhotoRoomTask(Context context, String strIdx,String strType,String strRoomIdx, boolean bShowDlg, onExecuteListener listener) {
		super(context, listener,bShowDlg);
		
		strUrl = "http://app.server.example/netproc/remove_reply_photoroom";
		params.putString("Idx", 		strIdx);
		params.putString("Type", 		strType);
		params.putString("RoomIdx", 	strRoomIdx);
	}
	
	@Override
	void sendResult(JSONObject result) {
		// Same as the base handling: null on any failure.
		super.sendResult(result);
	}
}
