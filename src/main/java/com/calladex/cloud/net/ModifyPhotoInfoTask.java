/*
 * Updates a photo's description and keyword, posting the user and photo indexes together with both
 * strings; the response is left to the base RequestTask and listener.
 */
package com.calladex.cloud.net;

import android.content.Context;

public class ModifyPhotoInfoTask extends RequestTask {

	public ModifyPhotoInfoTask(Context context, int nUserIdx, int nPhotoIdx, String strInfo, String strKeyword, onExecuteListener listener) {
		// Shorter form that always requests the dialog by passing true for bDialog.
		this(context, nUserIdx, nPhotoIdx, strInfo, strKeyword, true,listener);
	}

	public ModifyPhotoInfoTask(Context context, int nUserIdx,
							   int nPhotoIdx, String strInfo,
							   String strKeyword, boolean bDialog, onExecuteListener listener) {
		super(context, listener, bDialog);
		strUrl = "http://app.sample-service.example/netproc/modify_photo_info/";

		params.putString("UserIdx", "" + nUserIdx);
		params.putString("PhotoIdx", "" + nPhotoIdx);
		params.putString("Description", strInfo);
		params.putString("Keyword", strKeyword);
	}
}
