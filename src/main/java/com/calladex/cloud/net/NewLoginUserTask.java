/*
 * Logs a user in by email and password or by SNS id, then records the returned user index and
 * counters in the shared UserInfo. On success it also stores the tour countries, turns on
 * auto-login and sends a known push id again. The result, or null after a parse failure, goes on
 * to the base class for the caller's listener.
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

public class NewLoginUserTask extends RequestTask {
	/**
	 * Set only by the email constructor; the SNS constructor leaves it null.
	 */
	String password;
	String strSns;
	String strSns_Id;

	public NewLoginUserTask(Context ctx, String strEmail, String strPassword, boolean bShowDlg, RequestTask.onExecuteListener targetListener) {
		super(ctx, targetListener, bShowDlg);

		strUrl = "http://app.cloudphoto.example/netproc/login_user/";

		params.putString("Email", strEmail);
		params.putString("Password", strPassword);

		this.password = strPassword;
	}

	public NewLoginUserTask(Context ctx, String strSns, String strSns_id, String strAccessToken, boolean bShowDlg, RequestTask.onExecuteListener listener) {
		super(ctx, listener, bShowDlg);

		strUrl = "http://app.cloudphoto.example/netproc/login_user/";

		params.putString("Sns", strSns);
		params.putString("Sns_id", strSns_id);
		
		this.strSns = strSns;
		this.strSns_Id = strSns_id;

	}

	@Override
	void sendResult(JSONObject json) {
		if (json != null) {
			try {
				int nUserIdx = json.getInt("UserIdx");

				DRMGlobalInfo di = GlobalFunc.getGlobalInfo(context);
				UserInfo ui = di.getUserInfo();

				ui.nUserIdx = nUserIdx;
				// Both login paths write all three fields. An email login therefore clears the
				// stored SNS values, and an SNS login clears the stored password.
				ui.strPassword = password;
				ui.strSns = strSns;
				ui.strSns_Id = strSns_Id;
				ui.strQtyRoom 		= json.optString("QtyRoom", "");
				ui.strQtyFollowing 	= json.optString("QtyFollow", "");
				ui.strQtyScrap 		= json.optString("QtyScrap", "");
				ui.strQtyLike 		= json.optString("QtyLike", "");
				
				ArrayList<NaraItem> arrTourNara = new ArrayList<NaraItem>();
				// A missing or malformed UserNara array is only logged. Any entries read before
				// the error are still stored; otherwise the list is empty.
				try {
					JSONArray arrNara = json.getJSONArray("UserNara");
					for (int i = 0; i < arrNara.length(); i++) {
						JSONObject objNara = arrNara.getJSONObject(i);
						String strNaraCode =objNara.optString("TourNaraCode", "");
						String strNaraFlag=objNara.optString("TourNaraFlag", "");
						arrTourNara.add(new NaraItem(strNaraCode,strNaraFlag));
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ui.setArrTourNara(arrTourNara);
				
				di.setUserInfo(ui);
				// The splash logs this account in again at the next start (logout turns it off).
				PrefManager.saveAutoLogin(context, true);

				// Device is already registered on GCM, send the id to the server.
				if (!GCMRegistrar.getRegistrationId(context).equals("")) {
					// Starts only when the registrar holds a non-empty id, and is given no
					// listener.
					new RegPushIDTask(context, null).execute();
				}
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
				json = null;
			}
		}
		super.sendResult(json);
	}
}
