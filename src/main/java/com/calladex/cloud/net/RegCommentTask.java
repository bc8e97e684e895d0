/*
 * Posts a comment on a photo by reusing FollowPhotoTask with the action "COMMENT" and the comment
 * text. The second constructor also passes bShowDlg.
 */
package com.calladex.cloud.net;

import android.content.Context;

public class RegCommentTask extends FollowPhotoTask  {
	public RegCommentTask(Context ctx, int nUserIdx, int nPhotoIdx, String strComment, RequestTask.onExecuteListener listener) {
		super(ctx, nUserIdx, nPhotoIdx, "COMMENT", strComment, listener);
	}
	public RegCommentTask(Context ctx, int nUserIdx, int nPhotoIdx, String strComment, boolean bShowDlg, RequestTask.onExecuteListener listener) {
		super(ctx, nUserIdx, nPhotoIdx, "COMMENT", strComment, bShowDlg, listener);
	}	
}
