/*
 * Asks GET_ROOM for one room by sending the room index and the logged-in user's index; sendResult
 * passes the reply to the superclass unchanged.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class StoryRoomTask extends RequestTask {
	public StoryRoomTask(Context context, String strRoomIdx, String strLoginIdx, boolean bloading, onExecuteListener listener) {
		super(context, listener, bloading);
		strUrl = ServerInfo.GET_ROOM;

		params.putString("RoomIdx", strRoomIdx);
		params.putString("login_user_idx", strLoginIdx);
	}

	@Override
	void sendResult(JSONObject result) {
		super.sendResult(result);
	}
}
