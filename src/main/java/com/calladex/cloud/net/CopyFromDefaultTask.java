/*
 * Sends user, photo and room indexes to the server. The two constructors differ only in whether
 * bShowDlg is passed to RequestTask, and the reply handling is inherited.
 */
package com.calladex.cloud.net;

import android.content.Context;

public class CopyFromDefaultTask extends RequestTask {
	public CopyFromDefaultTask(Context context, int user_idx, int photo_idx, int room_idx, onExecuteListener listener) {
		super(context, listener);
		
		strUrl = "http://app.server.example/netproc/copy_from_default/";
		
		// The integers become decimal strings, e.g. photo index 42 is sent as "42".
		params.putString("UserIdx", user_idx + "");
		params.putString("PhotoIdx", photo_idx + "");
		params.putString("RoomIdx", room_idx + "");
	}
	
	public CopyFromDefaultTask(Context context, int user_idx, int photo_idx, int room_idx, boolean bShowDlg, onExecuteListener listener) {
		super(context, listener, bShowDlg);
		
		strUrl = "http://app.server.example/netproc/copy_from_default/";
		
		params.putString("UserIdx", user_idx + "");
		params.putString("PhotoIdx", photo_idx + "");
		params.putString("RoomIdx", room_idx + "");
	}
}
