/*
 * Builds a server request that answers a friend request. The three constructors put the user,
 * friend and room indexes and a Status string into params. sendResult then reads the reply's RtMsg
 * for showResultMsg before it hands the object to RequestTask.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptFriendTask extends RequestTask {
	public AcceptFriendTask(Context ctx, int user_idx, int friend_idx, int room_idx, String status, onExecuteListener listener) {
		super(ctx, listener);
		
		strUrl = "http://app.server.example/netproc/accept_friend/";
        
		params.putString("UserIdx", user_idx + "");
		params.putString("FriendIdx", friend_idx + "");
		params.putString("RoomIdx", room_idx + "");
		params.putString("Status", status);
	}
	
	public AcceptFriendTask(Context ctx, int user_idx, int friend_idx, int room_idx, boolean isAccept, onExecuteListener listener) {
		super(ctx, listener);
		
		strUrl = "http://app.server.example/netproc/accept_friend/";
		
		params.putString("UserIdx", user_idx + "");
		params.putString("FriendIdx", friend_idx + "");
		params.putString("RoomIdx", room_idx + "");
		// This overload turns true into YES and false into NO, so callers need not spell out the
		// status string.
		params.putString("Status", isAccept ? "YES":"NO");
	}
	
	public AcceptFriendTask(Context ctx, int user_idx, int friend_idx, int room_idx, String status, boolean bShowDlg, onExecuteListener listener) {
		super(ctx, listener);
		
		strUrl = "http://app.server.example/netproc/accept_friend/";
		
		params.putString("UserIdx", user_idx + "");
		params.putString("FriendIdx", friend_idx + "");
		params.putString("RoomIdx", room_idx + "");
		params.putString("Status", status);
		
		this.bShowDlg = bShowDlg;
	}
	
	void sendResult(JSONObject object) {
		if (object != null) {
			try {
				String strMsg = object.getString("RtMsg");
				
				showResultMsg(context, strMsg);
			} catch (JSONException e) {
				showUnknowFormat(context);
				// A reply without RtMsg is set to null here, so the base sendResult gets null, the
				// same as it would for a failed request.
				object = null;
				e.printStackTrace();
			}
		}
		
		super.sendResult(object);
	}
}
