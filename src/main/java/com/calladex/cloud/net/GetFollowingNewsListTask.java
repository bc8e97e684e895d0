/*
 * Loads news items about the users someone follows and returns them as FollowingNewsInfo objects
 * with a total and a remain flag. One constructor pages through PageNo and lets the caller choose
 * the dialog. The other sends only UserIdx and passes true. sendResult maps each News element
 * field by field, then reads TotalCount before Remain.
 */
package com.calladex.cloud.net;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calladex.cloud.data.FollowingNewsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class GetFollowingNewsListTask extends RequestTask {
	onGetFollowingNewsListListner listener = null;
	
	public interface onGetFollowingNewsListListner {
		void onGetFollowingNewsList(ArrayList<FollowingNewsInfo> list, int nTotalCount, boolean bRemain);
	}

	public GetFollowingNewsListTask(Context context, int nUserIdx, int pageNo,
			boolean bShowDlg, onGetFollowingNewsListListner _listener) {
		super(context, null, bShowDlg);
		
		strUrl = "http://app.sample-host.example/netproc/get_following_news_list/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("PageNo", "" + pageNo);
		
		listener = _listener;
	}
	
	/**
	 * Sends no PageNo, so which page comes back is up to the server; the dialog flag is always
	 * true.
	 */
	public GetFollowingNewsListTask(Context context, int nUserIdx,
			onGetFollowingNewsListListner _listener) {
		super(context, null, true);
		
		strUrl = "http://app.sample-host.example/netproc/get_following_news_list/";
		
		params.putString("UserIdx", "" + nUserIdx);
		
		listener = _listener;
	}
	
	@Override
	void sendResult(JSONObject jsonResult) {
		boolean bRemain = false;
		ArrayList<FollowingNewsInfo> list = null;
		int nTotalCount = 0;
		
		if (jsonResult != null) {
			try {
				ArrayList<FollowingNewsInfo> items = new ArrayList<FollowingNewsInfo>();
				
				JSONArray arr = jsonResult.getJSONArray("News");

	    		for (int i = 0; i < arr.length(); i++) {
	    			JSONObject json = arr.getJSONObject(i);
	    			
	    			FollowingNewsInfo nInfo = new FollowingNewsInfo();
	    			
	    			nInfo.nUserIdx = json.getInt("UserIdx");
	    			nInfo.strType = json.getString("Type");
	    			nInfo.strNews = json.getString("News");
	    			nInfo.nPhotoIdx = json.getInt("PhotoIdx");
	    			// PhotoStatus is kept as a raw string, while PhotoIdx and RoomIdx must be
	    			// integers.
	    			nInfo.photoStatus = json.getString("PhotoStatus");
	    			nInfo.nRoomIdx = json.getInt("RoomIdx");
	    			nInfo.setRegDate(json.getString("RegDate"));
	    			// Only Memo uses optString, so a missing Memo becomes an empty string instead
	    			// of failing the page; every other key is required.
	    			nInfo.strMemo = json.optString("Memo", "");
	    			nInfo.strUserName = json.getString("UserName");
	    			nInfo.strUserPhoto = json.getString("UserPhoto");
	    			
	    			items.add(nInfo);
	    		}
	    		
	    		// TotalCount is read before Remain here, the reverse of the friend tasks, so a
	    		// missing Remain leaves nTotalCount set while list stays null.
	    		nTotalCount = jsonResult.getInt("TotalCount");
	    		bRemain = jsonResult.getString("Remain").equals("YES");
	    		list = items;
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}
		
		if(listener != null)
			listener.onGetFollowingNewsList(list, nTotalCount, bRemain);
	}
}
