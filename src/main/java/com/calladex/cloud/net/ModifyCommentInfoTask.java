/*
 * Sends a new description for the comment with the given index and leaves response handling to the
 * base RequestTask and the listener.
 */
package com.calladex.cloud.net;

import android.content.Context;

public class ModifyCommentInfoTask extends RequestTask {

	public ModifyCommentInfoTask(Context context, int nUserIdx, int nCommentIdx, String strInfo, boolean bDialog, onExecuteListener listener) {
		super(context, listener, bDialog);
		strUrl = "http://app.sample-service.example/netproc/modify_comment_info/";

		params.putString("CommentIdx", "" + nCommentIdx);
		params.putString("Description", strInfo);
	}

}
