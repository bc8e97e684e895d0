/*
 * Fetches one page of followers for a user, sending UserIdx, Name and PageNo, and returns
 * BaseFriendInfo entries with a total count and a remain flag. sendResult builds a new list from
 * Friends and assigns it only after Remain and TotalCount are read. Any exception, or a null
 * response, leaves the list null. The listener is called in every case where it was set.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.data.BaseFriendInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFollowerListTask extends RequestTask {
	onGetFollowerListListner listener = null;
	
	public interface onGetFollowerListListner {
		void onGetFollowerList(ArrayList<BaseFriendInfo> list, int nTotalCount, boolean bRemain);
	}

	public GetFollowerListTask(Context context, int nUserIdx, String strName, int pageNo,
						onGetFollowerListListner _listener) {
		super(context, null);
		
		strUrl = "http://app.sample-host.example/netproc/get_follower_list/";
		
		params.putString("UserIdx", "" + nUserIdx);
		// strName is put as given, unlike the int parameters, which are turned into strings with
		// the empty-string concatenation.
		params.putString("Name", strName);
		params.putString("PageNo", "" + pageNo);
		
		listener = _listener;
	}
	
	public GetFollowerListTask(Context context, int nUserIdx, String strName, int pageNo,
			boolean bShowDlg, onGetFollowerListListner _listener) {
		// Same request as the first constructor, but the dialog flag goes to the three-argument
		// base constructor.
		super(context, null, bShowDlg);
		
		strUrl = "http://app.sample-host.example/netproc/get_follower_list/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("Name", strName);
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

	    		// Each element needs all five keys; one missing key ends parsing for the whole
	    		// page.
	    		for (int i = 0; i < arr.length(); i++) {
	    			JSONObject json = arr.getJSONObject(i);
	    			
	    			BaseFriendInfo fInfo = new BaseFriendInfo();
	    			fInfo.nUserIdx = json.getInt("UserIdx");
	    			fInfo.strName = json.getString("Name");
	    			fInfo.strPhoto = json.getString("Photo");
	    			fInfo.strPhone = json.getString("Phone");
	    			fInfo.nAge = json.getInt("Age");
	    			
	    			items.add(fInfo);
	    		}
	    		
	    		bRemain = jsonResult.getString("Remain").equals("YES");
	    		// TotalCount is read after Remain, so a bad TotalCount can leave bRemain true with
	    		// a null list; a null list, not bRemain, is what marks a failure.
	    		nTotalCount = jsonResult.getInt("TotalCount");
	    		list = items;
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}
		
		if(listener != null)
			listener.onGetFollowerList(list, nTotalCount, bRemain);
	}
}
