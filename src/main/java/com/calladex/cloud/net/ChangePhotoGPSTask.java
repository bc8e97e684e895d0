/*
 * Sends a new latitude and longitude for a photo; the user index comes from the global UserInfo,
 * not from the caller.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.common.GlobalFunc;

public class ChangePhotoGPSTask extends RequestTask {
	public ChangePhotoGPSTask(Context context, int photoIdx, double latitude, double longitude, boolean bShowDlg, onExecuteListener listener) {
		super(context, listener, bShowDlg);
		
		strUrl = "http://app.server.example/netproc/change_photo_gps/";
		
		int userIdx = GlobalFunc.getGlobalInfo(context).getUserInfo().nUserIdx;
		
		params.putString("UserIdx", userIdx + "");
		params.putString("PhotoIdx", photoIdx + "");
		// String concatenation turns the doubles into text, e.g. 37.5 is sent as "37.5".
		params.putString("Latitude", latitude + "");
		params.putString("Longitude", longitude + "");
	}
}
