/*
 * Asks the server whether the current user may chat in a room, and reports a three-way answer to
 * its own listener rather than the inherited one.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.UserInfo;

import org.json.JSONObject;

public class CheckCanChatTask extends RequestTask {
	public CheckCanChatTask(Context ctx, int room_idx, onCheckCanChatListner listener) {
        super(ctx, null);
        
        strUrl = "http://app.server.example/netproc/check_can_chat/";
        
        UserInfo info = GlobalFunc.getGlobalInfo(ctx).getUserInfo();
        
        params.putString("UserIdx", info.nUserIdx + "");
        params.putString("RoomIdx", room_idx + "");
        
        this.listener = listener;
    }
	
	onCheckCanChatListner listener = null;
	
	public interface onCheckCanChatListner {
		public void onCheck(Boolean bCanChat);
	}
	
	@Override
	void sendResult(JSONObject object) {
		// Stays null when the request failed or CanChat could not be read, so the listener can
		// tell a failure apart from a refusal.
		Boolean bCanChat = null;
		
		if (object != null) {
			try {
				String strCanChat = object.getString("CanChat");
				
				// Only the exact string YES gives true; NO, yes or any other value gives false.
				bCanChat = (strCanChat.equals("YES"))?true:false;
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}
		
		if (listener != null) {
			listener.onCheck(bCanChat);
		}
	}
}
