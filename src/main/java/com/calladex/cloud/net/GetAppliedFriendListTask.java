/*
 * Requests one page of applied-friend entries for a user and passes the result to a callback. A
 * constructor stores the endpoint, the UserIdx and PageNo parameters and the listener. sendResult
 * later gets the response object and builds an AppliedFriendInfo for each element of Friends. It
 * then reads Remain and TotalCount and calls the listener once. On a null response or any parse
 * exception the listener is still called, with a null list.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.data.AppliedFriendInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAppliedFriendListTask extends RequestTask {
	/**
	 * May stay null, in which case sendResult parses the response but hands the result to no one.
	 */
	onGetAppliedFriendListListner listener = null;
	
	public interface onGetAppliedFriendListListner {
		void onGetFriendList(ArrayList<AppliedFriendInfo> list, int nTotalCount, boolean bRemain);
	}

	public GetAppliedFriendListTask(Context context, int nUserIdx, int pageNo,
			            onGetAppliedFriendListListner _listener) {
		super(context, null);
		
		strUrl = "http://app.sample-host.example/netproc/get_applied_friend_list/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("PageNo", "" + pageNo);
		
		listener = _listener;
	}
	
	/**
	 * Runs the two-argument base constructor and then overwrites bShowDlg, so the flag given here
	 * replaces whatever the base constructor set.
	 */
	public GetAppliedFriendListTask(Context context, int nUserIdx, int pageNo,
            boolean bShowDlg, onGetAppliedFriendListListner _listener) {
		super(context, null);
		
		strUrl = "http://app.sample-host.example/netproc/get_applied_friend_list/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("PageNo", "" + pageNo);
		
		listener = _listener;
		this.bShowDlg = bShowDlg;
	}

	@Override
	void sendResult(JSONObject jsonResult) {
		boolean bRemain = false;
		ArrayList<AppliedFriendInfo> list = null;
		int nTotalCount = 0;
		
		if (jsonResult != null) {
			try {
				ArrayList<AppliedFriendInfo> items = new ArrayList<AppliedFriendInfo>();
				
				JSONArray arr = jsonResult.getJSONArray("Friends");

	    		// getInt and getString throw on a missing or mistyped key, so one bad entry jumps
	    		// to the catch block and discards the whole page.
	    		for (int i = 0; i < arr.length(); i++) {
	    			JSONObject json = arr.getJSONObject(i);
	    			
	    			AppliedFriendInfo fInfo = new AppliedFriendInfo();
	    			fInfo.nUserIdx = json.getInt("UserIdx");
	    			fInfo.strName = json.getString("Name");
	    			fInfo.strPhoto = json.getString("Photo");
	    			fInfo.strPhone = json.getString("Phone");
	    			fInfo.nAge = json.getInt("Age");
	    			fInfo.nRoomIdx = json.getInt("RoomIdx");
	    			fInfo.strRoomName = json.getString("RoomName");
	    			fInfo.setRegDate(json.getString("RegDate"));
	    			
	    			items.add(fInfo);
	    		}
	    		
	    		bRemain = jsonResult.getString("Remain").equals("YES");
	    		nTotalCount = jsonResult.getInt("TotalCount");
	    		// Assigned last, so list is non-null only when the array, Remain and TotalCount
	    		// all parsed; a missing TotalCount leaves list null even if bRemain was already
	    		// set true.
	    		list = items;
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}
		
		if(listener != null)
			listener.onGetFriendList(list, nTotalCount, bRemain);
	}
}
