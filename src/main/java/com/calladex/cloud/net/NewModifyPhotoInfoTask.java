/*
 * Posts a new description and keyword for one photo of the given user; the base class and
 * targetListener handle the reply.
 */
package com.calladex.cloud.net;

import android.content.Context;

public class NewModifyPhotoInfoTask extends RequestTask {
	/**
	 * Shows the progress dialog by default.
	 */
	public NewModifyPhotoInfoTask(Context ctx, int nUserIdx, int nPhotoIdx, String strDescription, String strKeyword, onExecuteListener targetListener) {
		this(ctx, nUserIdx, nPhotoIdx, strDescription, strKeyword, true, targetListener);
	}
	
	public NewModifyPhotoInfoTask(Context ctx, int nUserIdx, int nPhotoIdx, String strDescription, String strKeyword, boolean bShowDlg, onExecuteListener targetListener) {
		super(ctx, targetListener, bShowDlg);
		
		strUrl = "http://app.cloudphoto.example/netproc/modify_photo_info/";
		
		params.putString("UserIdx", nUserIdx+"");
		params.putString("PhotoIdx", nPhotoIdx+"");
		params.putString("Description", strDescription);
		params.putString("Keyword", strKeyword);
		
	}
	
}
