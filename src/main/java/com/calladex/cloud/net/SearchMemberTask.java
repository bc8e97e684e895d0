/*
 * Posts a room search by keyword with the user index, a page number and an empty user name.
 * Results are reported through this class's own room-list listener type rather than the base
 * listener.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.data.DRMRoomInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchMemberTask extends RequestTask
{
	public interface onGetRoomListListner
	{
		public void onGetRoomList(ArrayList<DRMRoomInfo> arRoomListMy, DRMRoomInfo roomInfoRecommend, boolean isPhotographer);
	}
	
	public static final int MY_PHOTO_ROOM = 0;
	public static final int RECOMMEND_ROOM = 1;
	public static final int PHOTOGRAPHER_ROOM = 2;
	public static final int ETC_ROOM = 3;
	
	int nUserIdx;
	onGetRoomListListner listener = null;
	
	public SearchMemberTask(Context context, int nUserIdx, String keyword, int nPageNo, onGetRoomListListner listener) {
		// The base listener is null, so onExecute is never called; all output goes through
		// sendResult below.
		super(context, null);
		
		this.nUserIdx  = nUserIdx;
		strUrl 		   = "http://app.server.example/netproc/get_room_list/";
		
		// The page number is sent as decimal text, like the user index.
		params.putString("UserIdx", nUserIdx+"");
		params.putString("UserName", "");
		params.putString("PageNo",nPageNo+"");
		params.putString("Keyword",keyword);
		
		this.listener = listener;
	}
	
	@Override
	void sendResult(JSONObject result){
		if(listener!=null)
			listener.onGetRoomList(null, null, false);
	}
}
