/*
 * Asks the server to let a user enter a room, sending both indexes as text. There is no sendResult
 * override, so the inherited handling delivers the reply to the given onExecuteListener.
 */
package com.calladex.cloud.net;

import android.content.Context;

public class NewApplyEnterRoomTask extends RequestTask {
	
	public NewApplyEnterRoomTask(Context context, int nUserIdx, int nRoomIdx, onExecuteListener listener) {
		super(context, listener);
		
		strUrl = "http://app.picture-host.example/netproc/apply_enter_room/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("RoomIdx", "" + nRoomIdx);
	}
	
	/**
	 * Variant that lets the caller choose whether the progress dialog appears.
	 */
	public NewApplyEnterRoomTask(Context context, int nUserIdx, int nRoomIdx, boolean bShowDlg, onExecuteListener listener) {
		super(context, listener, bShowDlg);
		
		strUrl = "http://app.picture-host.example/netproc/apply_enter_room/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("RoomIdx", "" + nRoomIdx);
	}

}
