/*
 * Requests one page of the user's ticket or space saving history and turns the response into
 * SavingHistoryInfo entries. The constructor fixes the type string and posts user, type and page
 * as parameters. sendResult then parses the "History" array, the "Remain" flag and "TotalCount",
 * and hands them to the listener. The listener is called even when the result is null or
 * unreadable.
 */
package com.calladex.cloud.net;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calladex.cloud.data.SavingHistoryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class GetSavingHistoryTask extends RequestTask {

	/**
	 * Callback for a parsed page. The list is null when parsing did not finish, while bRemain and
	 * nCount keep whatever was read before a failure.
	 */
	public interface onGetHistoryListner {
		public void onGetHistoryList(ArrayList<SavingHistoryInfo> arrChargeHist, boolean bRemain, int nCount);
	}

	onGetHistoryListner listener = null;

	/**
	 * Either TICKET or SPACE; it is sent as the Type parameter and copied onto every parsed entry.
	 */
	String strType = "";
	public GetSavingHistoryTask(Context context, int nUserIdx, boolean bTicket, int nPage, boolean bDialog, onGetHistoryListner listener) {
		super(context, null, bDialog);
		strUrl = "http://app.sample-service.example/netproc/get_saving_history/";

		strType = bTicket ? "TICKET" : "SPACE";

		params.putString("UserIdx", "" + nUserIdx);
		params.putString("Type", strType);
		params.putString("PageNo", "" + nPage);

		this.listener = listener;
	}

	@Override
	void sendResult(JSONObject result) {
		ArrayList<SavingHistoryInfo> arrHist = null;
		boolean bRemain = false;
		int nCount = 0;

		if (result != null) {
			try {
				// the list is handed on only when the whole response was parsed
				ArrayList<SavingHistoryInfo> arrParsed = new ArrayList<SavingHistoryInfo>();
				JSONArray arrHists =  result.getJSONArray("History");

				for(int i=0; i<arrHists.length(); i++) {
					JSONObject oHistory = arrHists.getJSONObject(i);

					SavingHistoryInfo history = new SavingHistoryInfo();
					history.nAmount = oHistory.getInt("Amount");
					history.strType = strType;
					history.setRegDate(oHistory.getString("RegDate"));
					history.strUserName = oHistory.getString("UserName");
					history.strRoomName = oHistory.getString("RoomName");

					arrParsed.add(history);
				}

				// Only the exact string YES counts, so NO, yes or any other value gives false.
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
