/*
 * Base class for the server requests here. A subclass constructor sets strUrl and fills params;
 * the task then posts them and shows an optional loading dialog meanwhile. It then checks the
 * reply, turns every failure into null and passes the result to sendResult. Subclasses override
 * sendResult to parse their own fields or call their own listener types.
 */
package com.calladex.cloud.net;

import android.content.Context;
import android.os.Bundle;

import com.calladex.cloud.dialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestTask extends BaseNetTask {
	public interface onExecuteListener
	{
		public void onExecute(JSONObject result);
	}

	public RequestTask(Context c, onExecuteListener listener)
	{
		context = c;		
		this.listener = listener;
		bShowDlg = true;
	}
	
	public RequestTask(Context c, onExecuteListener listener, boolean isShowDialog)
	{
		context = c;		
		this.listener = listener;
		bShowDlg = isShowDialog;
	}
	
	public RequestTask(Context c, String url, Bundle param, onExecuteListener listener){
		context = c;
		strUrl = url;
		params  = param;
		this.listener = listener;
		bShowDlg = true;
	}
	
	public RequestTask(Context c, String url, Bundle param, onExecuteListener listener, boolean isShowDialog){
		context = c;
		strUrl = url;
		params  = param;
		this.listener = listener;
		bShowDlg = isShowDialog;	
	}
	
	Context context;

	
	String strUrl		= "";
	/**
	 * Initialised before any constructor body runs, so subclass constructors can add entries at
	 * once. The Bundle-taking constructors replace it with the caller's Bundle.
	 */
	Bundle params		= new Bundle();
	
	onExecuteListener listener;
	LoadingDialog dlgLoading = null;

	@Override
	protected void onPreExecute() {
		if(bShowDlg)
		{
			dlgLoading = new LoadingDialog(context);
			dlgLoading.show();
		}
	}
	
	@Override
	protected JSONObject doInBackground(Object... params) {	
		// this.params is the request Bundle; the varargs argument, also named params, is not used.
		HttpWorkClass httpwork = new HttpWorkClass(strUrl, this.params);
		// 일반 POST 방식으로 HTTP 요청을 합니다.
		String strJSON = httpwork.callHttpPost();	
		
		try
		{
			// An empty reply gives null. A body without a result array, or with an empty one,
			// throws and also ends as null.
			if(strJSON.equals(""))
			{
				return null;
			}
			else
			{
				JSONObject root = new JSONObject(strJSON);
				// Expects a reply shaped like {"result":[{...}]} and returns only its first
				// object.
				JSONArray jsonArray = root.getJSONArray("result");
				return jsonArray.getJSONObject(0);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		
		if(dlgLoading!=null && dlgLoading.isShowing())
		{
			dlgLoading.dismiss();
			dlgLoading = null;
		}
		
		String strResult;
		String strMsg;
		
		if(result==null)
		{
			showNetworkError(context);
		}
		else
		{			
			try
			{
				strResult       = result.getString("RtCode");
				strMsg			= result.getString("RtMsg");
				
				// Any RtCode other than Success shows RtMsg and passes null onward. Listeners
				// therefore see null for network errors, server errors and malformed replies
				// alike.
				if(!strResult.equals("Success"))
				{
					showResultMsg(context, strMsg);
					result = null;
				}		
			}
			catch(JSONException e)
			{
				// Also covers a reply that lacks RtCode or RtMsg.
				showUnknowFormat(context);
				result = null;
			}
		}		
		
		sendResult(result);
	}	
	
	void sendResult(JSONObject result){
		if(listener!=null)
			listener.onExecute(result);
	}
}
