/*
 * Specialises FollowPhotoTask by always sending the LIKE action with an empty final string. The
 * two constructors differ only in whether bShowDlg is passed.
 */
package com.calladex.cloud.net;

import android.content.Context;

public class LikePhotoTask extends FollowPhotoTask {

	public LikePhotoTask(Context context, int nUserIdx, int nPhotoIdx, onExecuteListener listener) {
		super(context, nUserIdx, nPhotoIdx, "LIKE", "", listener);
	}

	public LikePhotoTask(Context context, int nUserIdx, int nPhotoIdx, boolean bShowDlg, onExecuteListener listener) {
		super(context, nUserIdx, nPhotoIdx, "LIKE", "", bShowDlg, listener);
	}
}
