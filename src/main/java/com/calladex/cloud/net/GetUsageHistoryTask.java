/*
 * Requests one page of ticket or space usage history for a user and parses it into
 * UsageHistoryInfo entries. Each entry carries only amount, room name, type and registration date.
 * The "Remain" flag and "TotalCount" are read after the list, and the listener is called whether
 * or not parsing succeeded.
 */
package com.calladex.cloud.net;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calladex.cloud.data.UsageHistoryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class GetUsageHistoryTask extends RequestTask {

	/**
	 * Callback for a parsed page. The list is null on a missing or unreadable response, and
	 * bRemain and nCount hold only what was read before any failure.
	 */
	public interface onGetHistoryListner {
		public void onGetHistoryList(ArrayList<UsageHistoryInfo> arrChargeHist, boolean bRemain, int nCount);
	}

	onGetHistoryListner listener = null;

	/**
	 * Either TICKET or SPACE; it is sent as Type and stamped onto each entry.
	 */
	String strType = "";
	public GetUsageHistoryTask(Context context, int nUserIdx, boolean bTicket, int nPage, boolean bDialog, onGetHistoryListner listener) {
		super(context, null, bDialog);
		strUrl = "http://app.sample-service.example/netproc/get_usage_history/";

		strType = bTicket ? "TICKET" : "SPACE";

		params.putString("UserIdx", "" + nUserIdx);
		params.putString("Type", strType);
		params.putString("PageNo", "" + nPage);

		this.listener = listener;
	}

	@Override
	void sendResult(JSONObject result) {
		ArrayList<UsageHistoryInfo> arrHist = null;
		boolean bRemain = false;
		int nCount = 0;

		if (result != null) {
			try {
				// the list is handed on only when the whole response was parsed
				ArrayList<UsageHistoryInfo> arrParsed = new ArrayList<UsageHistoryInfo>();
				JSONArray arrHists =  result.getJSONArray("History");

				for(int i=0; i<arrHists.length(); i++) {
					JSONObject oHistory = arrHists.getJSONObject(i);

					UsageHistoryInfo history = new UsageHistoryInfo();
					history.nAmount = oHistory.getInt("Amount");
					history.strRoomName = oHistory.getString("RoomName");
					history.strType = strType;

					history.setRegDate(oHistory.getString("RegDate"));

					arrParsed.add(history);
				}

				// Only the exact text YES sets the flag, so a value such as NO or yes leaves it
				// false.
				bRemain = result.getString("Remain").equals("YES") ? true : false;
				nCount = result.getInt("TotalCount");
				arrHist = arrParsed;
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}

		if(this.listener != null)
			this.listener.onGetHistoryList(arrHist, bRemain, nCount);
	}
}
