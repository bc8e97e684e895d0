/*
 * Sends the user and room indexes to the server to ask for entry, and leaves all handling of the
 * reply to RequestTask.
 */
package com.calladex.cloud.net;

import android.content.Context;

public class ApplyEnterRoomTask extends RequestTask {
	public ApplyEnterRoomTask(Context ctx, int user_idx, int room_idx, onExecuteListener listener) {
		super(ctx, listener);
		
		strUrl = "http://app.server.example/netproc/apply_enter_room/";
        
		params.putString("UserIdx", user_idx + "");
		params.putString("RoomIdx", room_idx + "");
	}
	
	/**
	 * Builds the same request as the first constructor, but also passes bShowDlg to the
	 * RequestTask constructor.
	 */
	public ApplyEnterRoomTask(Context ctx, int user_idx, int room_idx, boolean bShowDlg, onExecuteListener listener) {
		super(ctx, listener, bShowDlg);
		
		strUrl = "http://app.server.example/netproc/apply_enter_room/";
        
		params.putString("UserIdx", user_idx + "");
		params.putString("RoomIdx", room_idx + "");
	}
}
