/*
 * Sends a text message from the current user to a friend in a room, with no loading dialog. The
 * listener gets the base result.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.UserInfo;

public class SendMessageTask extends RequestTask{
	public SendMessageTask(Context context, int nFriendIdx, int nRoomIdx, String strMessage, onExecuteListener listener) {
		super(context, listener, false);
		
		strUrl 			= "http://app.server.example/netproc/send_message/";
		
		// The sender index comes from the global user info, not from the caller.
		UserInfo userInfo = GlobalFunc.getGlobalInfo(context).getUserInfo();
		params.putString("UserIdx",  ""+userInfo.nUserIdx);
		params.putString("FriendIdx",  ""+nFriendIdx);
		params.putString("RoomIdx",  ""+nRoomIdx);
		params.putString("Message",  strMessage);
	}
}
