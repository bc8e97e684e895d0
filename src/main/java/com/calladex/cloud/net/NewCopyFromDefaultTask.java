/*
 * Asks the server to copy one photo into a room for a user, sending the user, photo and room
 * indexes as text. The reply goes through the inherited sendResult to the given onExecuteListener.
 * The two constructors differ only in passing the dialog flag.
 */
package com.calladex.cloud.net;

import android.content.Context;

public class NewCopyFromDefaultTask extends RequestTask {

	public NewCopyFromDefaultTask(Context context, int nUserIdx, int nPhotoIdx, int nRoomIdx, onExecuteListener listener) {
		super(context, listener);
		
		strUrl = "http://app.picture-host.example/netproc/copy_from_default/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("PhotoIdx", "" + nPhotoIdx);
		params.putString("RoomIdx", "" + nRoomIdx);
	}
	
	public NewCopyFromDefaultTask(Context context, int nUserIdx, int nPhotoIdx, int nRoomIdx, boolean bShowDlg, onExecuteListener listener) {
		super(context, listener, bShowDlg);
		
		strUrl = "http://app.picture-host.example/netproc/copy_from_default/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("PhotoIdx", "" + nPhotoIdx);
		params.putString("RoomIdx", "" + nRoomIdx);
	}

}
