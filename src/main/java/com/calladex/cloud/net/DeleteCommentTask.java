/*
 * Sends a comment index and a photo index to the server; the listener goes to RequestTask and is
 * also kept in this class's own listener field.
 */
package com.calladex.cloud.net;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("SimpleDateFormat")
public class DeleteCommentTask extends RequestTask {
	public DeleteCommentTask(Context context, int commentIdx, int photoIdx, onExecuteListener listener) {
		super(context, listener);
		
		strUrl = "http://app.server.example/netproc/get_delete_comment/";
        
		params.putString("CommentIdx", commentIdx + "");
		params.putString("PhotoIdx", photoIdx + "");
		
		this.listener = listener;
	}
	
	onExecuteListener listener = null;
}
