/*
 * Fetches a user profile and, when it belongs to the signed-in user, copies its fields into the
 * global UserInfo before the base sendResult passes the response on. mIsMe makes this choice: the
 * indexed constructor compares nUserIdx with the stored user, while the no-index constructor
 * requests the stored user's own profile and keeps the default true. Profiles of other users skip
 * the copy and reach the listener unchanged.
 */
package com.calladex.cloud.net;

import android.content.Context;
import android.os.Bundle;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.UserInfo;
import com.bramerel.validation2.DRMGlobalInfo;

import org.json.JSONObject;

public class GetUserProfileTask extends RequestTask {

	/**
	 * Stays true for the own-profile constructor; only the indexed constructor can clear it.
	 */
	boolean mIsMe = true;
	
	public GetUserProfileTask(Context context, int nUserIdx, onExecuteListener listener) {
		super(context, "http://app.sample-service.example/netproc/get_user_profile/", new Bundle(), listener);

		DRMGlobalInfo drmGlobalInfo = GlobalFunc.getGlobalInfo(context);
		mIsMe = (drmGlobalInfo.getUserInfo().nUserIdx == nUserIdx);

		params.putString("UserIdx", "" + nUserIdx);
	}

	public GetUserProfileTask(Context context, onExecuteListener listener) {
		super(context, "http://app.sample-service.example/netproc/get_user_profile/", new Bundle(), listener, false);

		DRMGlobalInfo drmGlobalInfo = GlobalFunc.getGlobalInfo(context);
		params.putString("UserIdx", "" + drmGlobalInfo.getUserInfo().nUserIdx);
	}

	@Override
	void sendResult(JSONObject result) {

		if (result != null && mIsMe) {
			DRMGlobalInfo drmGlobalInfo = GlobalFunc.getGlobalInfo(context);
			UserInfo user = drmGlobalInfo.getUserInfo();

			try {
				user.strEmail = result.getString("Email");
				user.strName = result.getString("Name");
				user.strSex = result.getString("Sex");
				user.strPhone = result.getString("Phone");
				user.strBirthday = result.getString("Birthday");
				user.strIntro = result.getString("Introduction");

				user.nTicketCount = result.getInt("TicketCount");

				user.lUsedSize = result.getLong("UsedSize");
				user.lAvailableSize = result.getLong("AvailableSize");
				user.strPhoto = result.getString("Photo");

				user.strShortLink = result.getString("ShortLink");

				user.strPushSetting = result.getString("PushSetting");
				user.strContactPublic = result.getString("ContactPublic");
				user.strStatus = result.getString("Status");

				drmGlobalInfo.setUserInfo(user);
			} catch (Exception e) {
				// A missing or mistyped field nulls the result, so the listener sees a failure
				// even though earlier fields were already assigned to the user.
				e.printStackTrace();
				result = null;
				showUnknowFormat(context);
			}
		}

		super.sendResult(result);
	}
}
