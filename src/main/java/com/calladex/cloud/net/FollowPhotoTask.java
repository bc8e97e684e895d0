/*
 * Sends a photo action of a given type for a user to the server; TYPE_LIKE and TYPE_COMMENT are
 * the type strings defined here.
 */
package com.calladex.cloud.net;

import android.content.Context;

public class FollowPhotoTask extends RequestTask {
	public static final String TYPE_LIKE = "LIKE";
	public static final String TYPE_COMMENT = "COMMENT";
	
	/**
	 * Comment is sent for every type, including a like; the caller decides what it holds, and a
	 * null goes into params as given.
	 */
	public FollowPhotoTask(Context ctx, int user_idx, int photo_idx, String type, String comment, onExecuteListener listener) {
		super(ctx, listener);
		
		strUrl = "http://app.server.example/netproc/follow_photo/";
        
		params.putString("UserIdx", user_idx + "");
		params.putString("PhotoIdx", photo_idx + "");
		params.putString("Type", type);
		params.putString("Comment", comment);
	}
	
	/**
	 * Builds the same request as the first constructor, but also passes bShowDlg to RequestTask.
	 */
	public FollowPhotoTask(Context ctx, int user_idx, int photo_idx, String type, String comment, boolean bShowDlg, onExecuteListener listener) {
        super(ctx, listener, bShowDlg);
        
        strUrl = "http://app.server.example/netproc/follow_photo/";
        
        params.putString("UserIdx", user_idx + "");
        params.putString("PhotoIdx", photo_idx + "");
        params.putString("Type", type);
        params.putString("Comment", comment);
	}
	
	/**
	 * This overload adds RoomIdx and leaves out Comment; in its parameter list the room index
	 * comes before the photo index.
	 */
	public FollowPhotoTask(Context ctx, int user_idx, int room_idx, int photo_idx, String type, boolean bShowDlg, onExecuteListener listener) {
        super(ctx, listener, bShowDlg);
        
        strUrl = "http://app.server.example/netproc/follow_photo/";
        
        params.putString("UserIdx", user_idx + "");
        params.putString("RoomIdx", room_idx + "");
        params.putString("PhotoIdx", photo_idx + "");
        params.putString("Type", type);
	}
}
