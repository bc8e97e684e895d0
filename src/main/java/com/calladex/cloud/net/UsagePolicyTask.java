/*
 * Fetches USAGE_POLICY and, before handing the reply on, requires string values under Usage and
 * Policy; a reply missing either shows the unknown-format message and is forwarded as null.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class UsagePolicyTask extends RequestTask {

	public UsagePolicyTask(Context context, onExecuteListener listener) {
		super(context, listener);
		strUrl = ServerInfo.USAGE_POLICY;
	}
	
	public UsagePolicyTask(Context context, boolean bLoading, onExecuteListener listener) {
		super(context, listener, bLoading);
		strUrl = ServerInfo.USAGE_POLICY;
	}
	
	@Override
	void sendResult(JSONObject result) {
		if (result != null) {
			try {
				// 필수 항목이 있는지 확인한다.
				result.getString("Usage");
				result.getString("Policy");
			} catch (JSONException e) {
				showUnknowFormat(context);
				result = null;

				e.printStackTrace();
			}
		}
		super.sendResult(result);
	}
}
