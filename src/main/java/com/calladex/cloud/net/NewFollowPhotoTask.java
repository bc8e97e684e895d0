/*
 * Sends a like or a comment on a photo, with strType normally one of the two constants. The reply
 * is left to the inherited sendResult and its onExecuteListener. Only the third constructor also
 * sends a RoomIdx.
 */
package com.calladex.cloud.net;

import android.content.Context;

public class NewFollowPhotoTask extends RequestTask {
	
	/**
	 * Values for the Type parameter. These are the only two defined here.
	 */
	public static final String TYPE_LIKE = "LIKE";
	public static final String TYPE_COMMENT = "COMMENT";

	public NewFollowPhotoTask(Context context, int nUserIdx,
			 int nPhotoIdx, String strType, String strComment,
			onExecuteListener listener) {
		
		super(context, listener);
		
		strUrl = "http://app.picture-host.example/netproc/follow_photo/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("PhotoIdx", "" + nPhotoIdx);
		params.putString("Type", strType);
		// Comment is sent as given, so a like request still carries whatever strComment is passed.
		params.putString("Comment", strComment);
	}
	
	public NewFollowPhotoTask(Context context, int nUserIdx,
			 int nPhotoIdx, String strType, String strComment, boolean bShowDlg,
			onExecuteListener listener) {
		
		super(context, listener, bShowDlg);
		
		strUrl = "http://app.picture-host.example/netproc/follow_photo/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("PhotoIdx", "" + nPhotoIdx);
		params.putString("Type", strType);
		params.putString("Comment", strComment);
	}

	public NewFollowPhotoTask(Context context, int nUserIdx, int nRoomIdx,
			int nPhotoIdx, String strType, String strComment, boolean bShowDlg,
			onExecuteListener listener) {
		
		super(context, listener, bShowDlg);
		
		strUrl = "http://app.picture-host.example/netproc/follow_photo/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("RoomIdx", "" + nRoomIdx);
		params.putString("PhotoIdx", "" + nPhotoIdx);
		params.putString("Type", strType);
		params.putString("Comment", strComment);
	}

	
}
