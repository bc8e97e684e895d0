/*
 * Posts a user index and a photo index to remove a photo. The first constructor always shows the
 * loading dialog, and the second lets the caller choose.
 */
package com.calladex.cloud.net;

import android.content.Context;

public class RemovePhotoTask extends RequestTask {
	public RemovePhotoTask(Context context, int nUserIdx, int nPhotoIdx,  onExecuteListener listener) {
		super(context, listener);
		
		strUrl 	= "http://app.server.example/netproc/remove_photo/";
		// The integers are sent as decimal text, e.g. 42 becomes "42".
		params.putString("UserIdx", nUserIdx+"");
		params.putString("PhotoIdx", nPhotoIdx+"");
	}
	public RemovePhotoTask(Context context, int nUserIdx, int nPhotoIdx, boolean bShowDlg, onExecuteListener listener) {
		super(context, listener, bShowDlg);
		
		strUrl 	= "http://app.server.example/netproc/remove_photo/";
		params.putString("UserIdx", nUserIdx+"");
		params.putString("PhotoIdx", nPhotoIdx+"");
	}
}
