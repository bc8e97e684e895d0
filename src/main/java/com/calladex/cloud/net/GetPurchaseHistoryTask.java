/*
 * Fetches one page of a user's purchase history, either ticket or space purchases, and turns the
 * History array into BaseHistoryInfo entries. The type chosen at construction is both sent to the
 * server and stamped on every parsed entry.
 */
package com.calladex.cloud.net;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calladex.cloud.data.BaseHistoryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class GetPurchaseHistoryTask extends RequestTask
{
	
	public interface onGetHistoryListner
	{
		public abstract void onGetHistoryList(ArrayList<BaseHistoryInfo> histories,boolean bRemain,int nTotal);
	}
	onGetHistoryListner listener = null;
	
	/**
	 * Holds TICKET or SPACE once constructed. sendResult copies it into each entry because the
	 * entries are not given a type from the reply.
	 */
	String strType = "";
	
	public GetPurchaseHistoryTask(Context context,int nUserIdx,boolean bTicket,int nPageNo,boolean bProgress,onGetHistoryListner listener)
	{
		super(context,null,bProgress);
		
		strUrl = "http://app.photo-host.example/netproc/get_purchase_history/";
		
		this.strType = bTicket?"TICKET":"SPACE";
		
		params.putString("UserIdx", nUserIdx + "");
		
		params.putString("Type", this.strType);
		params.putString("PageNo", nPageNo + "");
		
		this.listener = listener;
	}
			
	void sendResult(JSONObject result)
	{
		
		ArrayList<BaseHistoryInfo> histories = null;
		boolean bRemain = false;
		int nTotal = 0;

		if(result != null)
		{
			try
			{
				histories = new ArrayList<BaseHistoryInfo>();
				JSONArray	arrayHistory = result.getJSONArray("History");
	    		for(int i = 0; i < arrayHistory.length(); i++)
	    		{
	    			JSONObject objHistory = arrayHistory.getJSONObject(i);
	    			BaseHistoryInfo history = new BaseHistoryInfo();
	    		
	    			history.nAmount = objHistory.getInt("Amount");
	    			history.nPrice = objHistory.getInt("Price");
	    			
	    			history.strType = strType;
	    			
	    			// Parsing the date string is left to BaseHistoryInfo.setRegDate, and any
	    			// exception it throws ends in a null list.
	    			history.setRegDate(objHistory.getString("PurchaseDate"));
	    			
	    			histories.add(history);
	    		}

	    		// Only YES means more pages remain. nTotal is the server's TotalCount, not the
	    		// size of this page.
	    		bRemain = result.getString("Remain").equals("YES");
	    		nTotal = result.getInt("TotalCount");
				}
				catch (Exception e)
				{
					histories = null;
					showUnknowFormat(context);
					e.printStackTrace();
				}
		}

		if(listener != null)
			listener.onGetHistoryList(histories,bRemain,nTotal);
	}
	
	
	
}
