/*
 * Loads chat messages between the current user and a friend within a room, from a given index, and
 * hands them to the listener as ChatMsgInfo objects. The user index is read from the shared global
 * info rather than passed in.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.ChatMsgInfo;
import com.calladex.cloud.data.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewGetChattingListTask extends RequestTask {
	public interface onGetChattingListListner {
		void onGetChattingList(ArrayList<ChatMsgInfo> chats);
	}
	
	onGetChattingListListner listener = null;
	
	public NewGetChattingListTask(Context context, int nFriendIdx, int nRoomIdx, int nLastIdx, boolean bShowDlg, onGetChattingListListner listener){
		super(context, null, bShowDlg);
		
		strUrl = "http://app.picture-host.example/netproc/get_chatting_list/";
		
		UserInfo info = GlobalFunc.getGlobalInfo(context).getUserInfo();
		
		params.putString("UserIdx", "" + info.nUserIdx);
		params.putString("FriendIdx", "" + nFriendIdx);
		params.putString("RoomIdx", "" + nRoomIdx);
		params.putString("LastIdx", "" + nLastIdx);
		
		this.listener = listener;
	}

	@Override
	void sendResult(JSONObject json) {

		// Null signals failure. An empty Chats array yields an empty list instead, so callers can
		// tell "no messages" from an error.
		ArrayList<ChatMsgInfo> chats = null;
		
		if(json != null) {
			try {
				ArrayList<ChatMsgInfo> parsed = new ArrayList<ChatMsgInfo>();
				JSONArray arr = json.getJSONArray("Chats");
				
				for(int i=0; i<arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					ChatMsgInfo chatmessage = new ChatMsgInfo();
					chatmessage.nChatIdx = obj.getInt("ChatIdx");
					chatmessage.nSenderIdx = obj.getInt("SenderIdx");
					chatmessage.nReceiverIdx = obj.getInt("ReceiverIdx");
					chatmessage.strMessage = obj.getString("Message");
					// RegDate is handed over as raw text through setRegDate.
					chatmessage.setRegDate(obj.getString("RegDate"));
					
					parsed.add(chatmessage);
				}
				
				// Assigned only after every entry parsed, so one bad entry discards the whole
				// page.
				chats = parsed;
				
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}
		
		if(listener != null)
			listener.onGetChattingList(chats);
	}

	
	
}
