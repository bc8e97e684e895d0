/*
 * Requests the comment list of one photo for the logged-in user and hands the JSON reply unchanged
 * to RequestTask.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class GetPhotoInfoCommentListTask extends RequestTask
{
	
	public GetPhotoInfoCommentListTask(Context context,String strPhotoIdx,int nLoginUserIdx,boolean bProgress,onExecuteListener listener)
	{
		super(context,listener,bProgress);
		
		strUrl = "http://app.photo-host.example/netproc/get_photo_info_comment_list";
		
		
		params.putString("PhotoIdx",strPhotoIdx);
		params.putString("login_user_idx", nLoginUserIdx + "");
		
	}

	/**
	 * Sends the same request as the constructor above, but goes through the superclass constructor
	 * that takes no progress flag.
	 */
	public GetPhotoInfoCommentListTask(Context context,String strPhotoIdx,int nLoginUserIdx,onExecuteListener listener)
	{
		super(context,listener);
		
		strUrl = "http://app.photo-host.example/netproc/get_photo_info_comment_list";
		
		
		params.putString("PhotoIdx",strPhotoIdx);
		params.putString("login_user_idx", nLoginUserIdx + "");
		
	}

		
	void sendResult(JSONObject result)
	{
		super.sendResult(result);
		
	}
	
	
	
}
