/*
 * Loads chat messages for the logged-in user, a friend and a room, sending lastIdx with the
 * request, and delivers them as ChatMsgInfo objects. Unlike the paged list tasks it has no remain
 * flag or total. The listener gets only the list, or null when the response is null or any entry
 * fails to parse.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.ChatMsgInfo;
import com.calladex.cloud.data.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetChattingListTask extends RequestTask {
	onGetChattingListListner listener = null;
	
	public interface onGetChattingListListner {
		void onGetChattingList(ArrayList<ChatMsgInfo> list);
	}

	public GetChattingListTask(Context context, int friendIdx, int roomIdx, int lastIdx, 
						boolean bShowDlg, onGetChattingListListner _listener) {
		super(context, null, bShowDlg);
		
		strUrl = "http://app.sample-host.example/netproc/get_chatting_list/";
		
		// The sender's index is read from global state rather than passed in, so a user must
		// already be stored there when the task is built.
		UserInfo user = GlobalFunc.getGlobalInfo(context).getUserInfo();

		params.putString("UserIdx", "" + user.nUserIdx);
		params.putString("FriendIdx", "" + friendIdx);
		params.putString("RoomIdx", "" + roomIdx);
		params.putString("LastIdx", "" + lastIdx);
		
		listener = _listener;
	}

	@Override
	void sendResult(JSONObject jsonResult) {
		ArrayList<ChatMsgInfo> list = null;
		
		if (jsonResult != null) {
			try {
				ArrayList<ChatMsgInfo> items = new ArrayList<ChatMsgInfo>();
				
				JSONArray arr = jsonResult.getJSONArray("Chats");

	    		// Entries keep the order of the Chats array; nothing here sorts them by ChatIdx or
	    		// RegDate.
	    		for (int i = 0; i < arr.length(); i++) {
	    			JSONObject json = arr.getJSONObject(i);
	    			
	    			ChatMsgInfo fInfo = new ChatMsgInfo();
	    			fInfo.nChatIdx = json.getInt("ChatIdx");
	    			fInfo.nSenderIdx = json.getInt("SenderIdx");
	    			fInfo.nReceiverIdx = json.getInt("ReceiverIdx");
	    			fInfo.strMessage = json.getString("Message");
	    			fInfo.setRegDate(json.getString("RegDate"));
	    			
	    			items.add(fInfo);
	    		}
	    		// Reached only when every message parsed; otherwise list stays null.
	    		list = items;
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}
		
		if(listener != null)
			listener.onGetChattingList(list);
	}
}
