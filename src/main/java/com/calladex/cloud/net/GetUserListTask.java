/*
 * Searches users by a name keyword and reports the matches twice: first as a UserInfo list to
 * onGetUserListListener, then as the raw JSON through the base sendResult. A parse failure nulls
 * both the list and the JSON before either path runs, so neither consumer sees a partial list.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.data.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserListTask extends RequestTask {

	public interface onGetUserListListener {
		public void onGetUserList(ArrayList<UserInfo> arrUser);
	}

	onGetUserListListener listener = null;

	public GetUserListTask(Context context, String name, onGetUserListListener listener) {
		super(context, null);
		strUrl = "http://app.sample-service.example/netproc/search_user_list/";

		// Prefixing an empty string turns a null name into the text null instead of storing null.
		params.putString("UserNameKeyWord", "" + name);

		this.listener = listener;
	}

	@Override
	void sendResult(JSONObject result) {
		ArrayList<UserInfo> arrUsers = null;

		if (result != null) {

			try {
				arrUsers = new ArrayList<UserInfo>();

				JSONArray arrUser =  result.getJSONArray("Users");
				for(int i=0; i<arrUser.length(); i++) {
					JSONObject oUserInfo = arrUser.getJSONObject(i);

					UserInfo user = new UserInfo();
					user.nUserIdx = oUserInfo.getInt("Idx");
					user.strName = oUserInfo.getString("Name");
					user.strIntro = oUserInfo.getString("Introduction");
					user.strPhoto = oUserInfo.getString("Photo");
					user.strShortLink = oUserInfo.getString("ShortLink");

					arrUsers.add(user);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showUnknowFormat(context);
				result = null;
				arrUsers = null;
			}

		}

		if(listener != null) {
			listener.onGetUserList(arrUsers);
		}

		super.sendResult(result);
	}
}
