/*
 * Fetches one page of users in a chat room, chosen by RoomIdx and PageNo, and passes them to a
 * callback as BaseFriendInfo entries. sendResult walks the Friends array and drops the entry whose
 * UserIdx matches the logged-in user held in the global info. It then reads Remain and TotalCount.
 * A null response or any parse error gives the listener a null list.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.BaseFriendInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetChatterListTask extends RequestTask {
	onGetChatterListListner listener = null;
	
	public interface onGetChatterListListner {
		void onGetChatterList(ArrayList<BaseFriendInfo> list, int nTotalCount, boolean bRemain);
	}

	public GetChatterListTask(Context context, int nRoomIdx, int pageNo,
						boolean bShowDlg, onGetChatterListListner _listener) {
		// bShowDlg goes straight to the three-argument base constructor, so no later overwrite is
		// needed.
		super(context, null, bShowDlg);
		
		strUrl = "http://app.sample-host.example/netproc/get_room_chatter_list/";
		
		params.putString("RoomIdx", "" + nRoomIdx);
		params.putString("PageNo", "" + pageNo);
		
		listener = _listener;
	}

	@Override
	void sendResult(JSONObject jsonResult) {
		boolean bRemain = false;
		ArrayList<BaseFriendInfo> list = null;
		int nTotalCount = 0;
		
		if (jsonResult != null) {
			try {
				ArrayList<BaseFriendInfo> items = new ArrayList<BaseFriendInfo>();
				
				JSONArray arr = jsonResult.getJSONArray("Friends");

	    		for (int i = 0; i < arr.length(); i++) {
	    			JSONObject json = arr.getJSONObject(i);
	    			
	    			BaseFriendInfo fInfo = new BaseFriendInfo();
	    			fInfo.nUserIdx = json.getInt("UserIdx");
	    			fInfo.strName = json.getString("Name");
	    			fInfo.strPhoto = json.getString("Photo");
	    			fInfo.strPhone = json.getString("Phone");
	    			// The check below looks up the logged-in user through GlobalFunc once per
	    			// entry, using the context field of the base class.
	    			fInfo.nAge = json.getInt("Age");
	    			
	    			// skip the logged-in user
	    			if(fInfo.nUserIdx != GlobalFunc.getGlobalInfo(context).getUserInfo().nUserIdx)
	    				items.add(fInfo);
	    		}
	    		
	    		bRemain = jsonResult.getString("Remain").equals("YES");
	    		// TotalCount is kept as the server sent it and is not reduced for the skipped
	    		// entry, so with 10 rows returned including the caller, list holds 9 while
	    		// nTotalCount still reports the server's figure.
	    		nTotalCount = jsonResult.getInt("TotalCount");
	    		list = items;
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}
		
		if(listener != null)
			listener.onGetChatterList(list, nTotalCount, bRemain);
	}
}
