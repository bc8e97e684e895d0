/*
 * Asks the server to delete one photo of the given user, and the base passes the reply to the
 * caller's listener. The two constructors differ only in whether bShowDlg is passed to the base.
 */
package com.calladex.cloud.net;

import android.content.Context;

public class NewRemovePhotoTask extends RequestTask {
	public NewRemovePhotoTask(Context ctx, int nUserIdx, int nPhotoIdx, RequestTask.onExecuteListener listener) {
		super(ctx, listener);

		strUrl = "http://app.cloudphoto.example/netproc/remove_photo/";

		params.putString("UserIdx", "" + nUserIdx);
		params.putString("PhotoIdx", "" + nPhotoIdx);
	}
	public NewRemovePhotoTask(Context ctx, int nUserIdx, int nPhotoIdx, boolean bShowDlg, RequestTask.onExecuteListener listener) {
		super(ctx, listener, bShowDlg);

		strUrl = "http://app.cloudphoto.example/netproc/remove_photo/";

		params.putString("UserIdx", "" + nUserIdx);
		params.putString("PhotoIdx", "" + nPhotoIdx);
	}
}
