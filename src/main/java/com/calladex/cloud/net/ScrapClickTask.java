/*
 * Posts a room index and the scraping user's index to the scrap-click endpoint. The listener gets
 * the base result, which is null on any failure.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class ScrapClickTask extends RequestTask{
	public ScrapClickTask(Context context, String strRoomIdx, String strScraperIdx, boolean bShowDlg,  onExecuteListener listener) {
		super(context,listener, bShowDlg);
		
		strUrl = "http://app.server.example/netproc/scrap_click/";
		params.putString("RoomIdx",strRoomIdx);
		params.putString("UserIdx",strScraperIdx);
	}
	
	@Override
	void sendResult(JSONObject result) {
		super.sendResult(result);
	}
}
