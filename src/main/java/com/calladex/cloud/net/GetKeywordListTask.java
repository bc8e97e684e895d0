/*
 * Fetches a page of keywords for a user and room and returns them as two parallel lists, keyword
 * strings and their Count values at matching indexes, plus a total and a remain flag. sendResult
 * fills both lists entry by entry from Keywords. On failure it makes sure both lists reach the
 * listener as null.
 */
package com.calladex.cloud.net;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetKeywordListTask extends RequestTask {
	onGetKeywordListListner listener = null;
	
	public interface onGetKeywordListListner {
		void onGetKeywordList(ArrayList<String> keywordList,ArrayList<Integer> countList, int nTotalCount, boolean bRemain);
	}

	public GetKeywordListTask(Context context, int nUserIdx, int nRoomIdx, int pageNo, 
						onGetKeywordListListner _listener) {
		super(context, null);
		
		strUrl = "http://app.sample-host.example/netproc/get_keyword_list/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("RoomIdx", "" + nRoomIdx);
		params.putString("PageNo", "" + pageNo);
		
		listener = _listener;
	}
	
	public GetKeywordListTask(Context context, int nUserIdx, int nRoomIdx, int pageNo, 
			boolean bShowDlg, onGetKeywordListListner _listener) {
		// Runs the two-argument base constructor, then overwrites bShowDlg with the caller's
		// choice.
		super(context, null);
		
		strUrl = "http://app.sample-host.example/netproc/get_keyword_list/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("RoomIdx", "" + nRoomIdx);
		params.putString("PageNo", "" + pageNo);
		
		listener = _listener;
		this.bShowDlg = bShowDlg;
	}

	@Override
	void sendResult(JSONObject jsonResult) {
		boolean bRemain = false;
		ArrayList<String> list = null;
		ArrayList<Integer> countList = null; 
		int nTotalCount = 0;
		
		if (jsonResult != null) {
			try {
				ArrayList<String> keywords = new ArrayList<String>();
				// Unlike the keyword list, countList is assigned to the returned variable right
				// away and filled in place, which is why the catch block has to clear it.
				countList = new ArrayList<Integer>();
				
				JSONArray arr = jsonResult.getJSONArray("Keywords");

	    		for (int i = 0; i < arr.length(); i++) {
	    			JSONObject json = arr.getJSONObject(i);
	    			
	    			keywords.add(json.getString("Keyword"));
	    			countList.add(json.getInt("Count"));
	    		}
	    		
	    		bRemain = jsonResult.getString("Remain").equals("YES");
	    		nTotalCount = jsonResult.getInt("TotalCount");
	    		list = keywords;
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
				// Without this reset, a missing Count on the third entry would hand the listener a
				// two-item count list beside a null keyword list; resetting it keeps both null
				// together.
				countList = null;
			}
		}
		
		if(listener != null)
			listener.onGetKeywordList(list, countList, nTotalCount, bRemain);
	}
}
