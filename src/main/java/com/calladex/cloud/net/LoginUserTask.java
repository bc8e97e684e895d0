/*
 * Logs in with email and password. On success it fills the global UserInfo with the returned
 * index, name, counters and tour country list, turns on auto login, and starts a profile fetch
 * plus, when a push registration id exists, its upload. The listener learns the outcome from the
 * base sendResult, which gets null when any required field fails.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.NaraItem;
import com.calladex.cloud.data.UserInfo;
import com.google.android.gcm.GCMRegistrar;
import com.bramerel.helper.PrefManager;
import com.bramerel.validation2.DRMGlobalInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginUserTask extends RequestTask {

	/**
	 * Kept so that sendResult can store the password on the user object after a successful
	 * response.
	 */
	String password;
	public LoginUserTask(Context context, String strId, String strPassword, onExecuteListener listener) {
		super(context, listener);
		strUrl = "http://app.sample-service.example/netproc/login_user/";

		params.putString("Email", strId);
		params.putString("Password", strPassword);

		password = strPassword;
	}

	public LoginUserTask(Context context, String strId, String strPassword, boolean bDialog, onExecuteListener listener) {
		super(context, listener, bDialog);
		strUrl = "http://app.sample-service.example/netproc/login_user/";

		params.putString("Email", strId);
		params.putString("Password", strPassword);

		password = strPassword;
	}

	@Override
	void sendResult(JSONObject result) {
		if (result != null) {
			try {
				int nUserIdx = result.getInt("UserIdx");

				DRMGlobalInfo drmGlobalInfo = GlobalFunc.getGlobalInfo(context);
				UserInfo user = drmGlobalInfo.getUserInfo();

				user.nUserIdx = nUserIdx;
				user.strPassword = password;
				user.strName = result.getString("name");

				// The counters use optString, so a missing one becomes an empty string instead of
				// failing the login.
				user.strQtyRoom = result.optString("QtyRoom");
				user.strQtyFollowing = result.optString("QtyFollowing");
				user.strQtyScrap = result.optString("QtyScrap");
				user.strQtyLike = result.optString("QtyLike");

				// Tour list failures, including a missing UserNara array, are caught here; the
				// tour list is left unset but the login does not fail.
				try {
					ArrayList<NaraItem> arrNara = new ArrayList<NaraItem>();

					JSONArray arrUserNara = result.optJSONArray("UserNara");
					for (int i=0; i<arrUserNara.length(); i++) {
						JSONObject oNara = arrUserNara.getJSONObject(i);

						String strNaraCode = oNara.optString("TourNaraCode", "");
						String strNaraFlag = oNara.optString("TourNaraFlag", "");

						arrNara.add(new NaraItem(strNaraCode, strNaraFlag));
					}

					user.setArrTourNara(arrNara);
				} catch (Exception e) {
					e.printStackTrace();
				}

				GlobalFunc.getGlobalInfo(context).setUserInfo(user);
				// The splash logs this account in again at the next start (logout turns it off).
				PrefManager.saveAutoLogin(context, true);

				// Runs after setUserInfo, so the profile request picks up the newly stored user
				// index.
				new GetUserProfileTask(context, null).execute();

				String regId = GCMRegistrar.getRegistrationId(context);

				// An empty id means the device holds no push registration, so nothing is uploaded.
				if (!regId.equals("")) {
					new RegPushIDTask(context, null).execute();
				}
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
				result = null;
			}
		}

		super.sendResult(result);

	}
}
