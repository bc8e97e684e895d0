/*
 * Requests the notification date endpoint with no parameters. sendResult reports an empty date
 * string to the date listener when one is set, then passes the JSON to the base class.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class NotificationTask extends RequestTask {
	public interface onGetNotificationLastDateListListner {
		void onGetNotificationLastDate(String strLastDate);
	}
	
	onGetNotificationLastDateListListner listener = null;
	
	public NotificationTask(Context ctx, RequestTask.onExecuteListener listener) {
		super(ctx, listener);
		strUrl = "http://app.cloudphoto.example/mobile/notifications_date/";
	}
	
	
	@Override
	void sendResult(JSONObject json) {
		String strDate = "";
		
		if(listener != null) {
			listener.onGetNotificationLastDate(strDate);
		}
		super.sendResult(json);
	}
}
