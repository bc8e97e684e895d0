/*
 * Fetches one page of the people in a room and returns them as BaseFriendInfo objects, along with
 * the total count and whether more pages remain. The current user is left out of the list. If the
 * request or parsing fails, the listener gets a null list, a total of zero and no next page.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.BaseFriendInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewGetChatterListTask extends RequestTask {
	public interface onGetChatterListListner {
		void onGetChatterList(ArrayList<BaseFriendInfo> chatters, int nTotcalCount, boolean bHasNext);
	}
	
	onGetChatterListListner listener = null;

	public NewGetChatterListTask(Context context, int nRoomIdx, int pageNo, boolean bShowDlg, onGetChatterListListner listener) {
		super(context, null, bShowDlg);
		
		strUrl = "http://app.picture-host.example/netproc/get_room_chatter_list/";
		
		params.putString("RoomIdx", "" + nRoomIdx);
		// PageNo selects which page the server returns.
		params.putString("PageNo", "" + pageNo);
		
		this.listener = listener;
	}
	
	@Override
	void sendResult(JSONObject json) {
		ArrayList<BaseFriendInfo> chatters = null;
		boolean bHasNext = false;
		int total = 0;
		
		if(json != null) {
			try {
				// Entries are collected in a local list and published to chatters only at the end,
				// so a parse error partway through never yields a partial list.
				ArrayList<BaseFriendInfo> parsed = new ArrayList<BaseFriendInfo>();
				JSONArray arr = json.getJSONArray("Friends");
				
				for(int i=0; i<arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					BaseFriendInfo chatter = new BaseFriendInfo();
					chatter.nUserIdx = obj.getInt("UserIdx");
					chatter.strName = obj.getString("Name");
					chatter.strPhoto = obj.getString("Photo");
					chatter.strPhone = obj.getString("Phone");
					chatter.nAge = obj.getInt("Age");
					
					// 본인은 목록에서 제외
					if(chatter.nUserIdx != GlobalFunc.getGlobalInfo(context).getUserInfo().nUserIdx)
					{
						parsed.add(chatter);
					}
				}
				
				// Remain and TotalCount are read after the loop. If TotalCount is missing,
				// chatters stays null even though bHasNext may already be set.
				bHasNext = json.getString("Remain").equals("YES");
				
				// Taken from the server as is, and not reduced for the current user who was left
				// out of the list.
				total = json.getInt("TotalCount");
				
				chatters = parsed;
				
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}
		
		if(listener != null)
			listener.onGetChatterList(chatters, total, bHasNext);
	}

}
