/*
 * Builds a room-list request filtered by recency, owner, a date range and keyword for the
 * logged-in user. Every filter is sent as given, and the JSON reply goes unchanged to RequestTask.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class GetNewRoomListTask extends RequestTask
{
	public GetNewRoomListTask(Context context,String strIsRecent,String strOwnerIdx,String strSDFrom,String strSDTo,String strKeyword,String strLoginUserIdx,int PageNo,boolean bProgress,onExecuteListener listener)
	{
		super(context,listener,bProgress);
		
		strUrl = "http://app.photo-host.example/netproc/get_room_list/";
		
		params.putString("is_recent", strIsRecent);
		params.putString("OwnerIdx",strOwnerIdx );
		params.putString("sd_from", strSDFrom);
		params.putString("sd_to", strSDTo);
		params.putString("keyword", strKeyword);
		params.putString("login_user_idx", strLoginUserIdx);

		
		// Page 0 is sent as an empty PageNo, while page 3 is sent as "3".
		params.putString("PageNo", (PageNo == 0)?"":(PageNo + ""));

	}


	void sendResult(JSONObject result)
	{
		super.sendResult(result);
		
		
	}
	
	
	
}
