/*
 * Posts user, room and friend indexes, already given as strings, to remove a friend from a room.
 * The listener gets the base result.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class RemoveFriendTask extends RequestTask {
	
	public RemoveFriendTask(Context context, String strUserIdx,String strRoomIdx, String strFriendIdx, boolean bShowDlg, onExecuteListener listener) {
		super(context, listener,bShowDlg);
		
		strUrl = "http://app.server.example/netproc/remove_friend";
		params.putString("UserIdx", 	strUserIdx);
		params.putString("RoomIdx", 	strRoomIdx);
		params.putString("FriendIdx", 	strFriendIdx);
	}
	
	@Override
	void sendResult(JSONObject result) {
		// Adds nothing to the base handling, so every failure still arrives at the listener as
		// null.
		super.sendResult(result);
	}
}
