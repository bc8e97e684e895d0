/*
 * Asks the server for following-news dates for a user and returns them as FollowingNewsInfo
 * objects with only the registration date filled in. It declares its own nested listener with the
 * same shape as the news list task's, so the two listener types are distinct. A null response or a
 * parse error gives the listener a null list.
 */
package com.calladex.cloud.net;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calladex.cloud.data.FollowingNewsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class GetLastFollowingNewsDateTask extends RequestTask {
	onGetFollowingNewsListListner listener = null;
	
	public interface onGetFollowingNewsListListner {
		void onGetFollowingNewsList(ArrayList<FollowingNewsInfo> list, int nTotalCount, boolean bRemain);
	}

	public GetLastFollowingNewsDateTask(Context context, int nUserIdx,
			onGetFollowingNewsListListner _listener) {
		// The dialog flag is always true; no page number is sent.
		super(context, null, true);
		
		strUrl = "http://app.sample-host.example/netproc/get_last_following_news_list_date/";
		
		params.putString("UserIdx", "" + nUserIdx);
		
		listener = _listener;
	}
	
	@Override
	void sendResult(JSONObject jsonResult) {
		ArrayList<FollowingNewsInfo> list = null;
		
		if (jsonResult != null) {
			try {
				ArrayList<FollowingNewsInfo> items = new ArrayList<FollowingNewsInfo>();
				
				JSONArray arr = jsonResult.getJSONArray("News");

	    		for (int i = 0; i < arr.length(); i++) {
	    			JSONObject json = arr.getJSONObject(i);
	    			
	    			FollowingNewsInfo nInfo = new FollowingNewsInfo();
	    			
	    			// Only RegDate is read; every other field of each FollowingNewsInfo keeps its
	    			// default.
	    			nInfo.setRegDate(json.getString("RegDate"));
	    			
	    			items.add(nInfo);
	    		}
	    		list = items;
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}
		
		if(listener != null)
			listener.onGetFollowingNewsList(list, 0, true);
	}
}
