/*
 * Registers a new user either with email and password or with an SNS account, posting the profile
 * fields to the same endpoint. The reply goes unchanged to the base class and the caller's
 * listener.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class NewRegisterUserTask extends RequestTask {
	public NewRegisterUserTask(Context ctx, String strEmail, String strPassword, String strName, String strSex, String strPhone, String strBirthday,
			String strIntro, RequestTask.onExecuteListener listen) {
		super(ctx, listen);

		strUrl = "http://app.cloudphoto.example/netproc/register_user/";

		params.putString("Email", strEmail);
		params.putString("Password", strPassword);
		params.putString("Name", strName);
		params.putString("Sex", strSex);
		params.putString("Phone", strPhone);
		params.putString("Birthday", strBirthday);
		params.putString("Introduction", strIntro);
	}
	
	/**
	 * The SNS path sends no Password. The email goes under Sns_Email, and bShowDlg is passed to
	 * the base.
	 */
	public NewRegisterUserTask(Context ctx, String strName, String strSex, String strPhone, String strBirthday,
			String strIntro, String strSns, String strSns_Id, String strEmail, boolean bShowDlg, RequestTask.onExecuteListener listen) {
		super(ctx, listen, bShowDlg);

		strUrl = "http://app.cloudphoto.example/netproc/register_user/";

		params.putString("Name", strName);
		params.putString("Sex", strSex);
		params.putString("Phone", strPhone);
		params.putString("Birthday", strBirthday);
		params.putString("Introduction", strIntro);
		params.putString("Sns", strSns);
		params.putString("Sns_id", strSns_Id);
		params.putString("Sns_Email", strEmail);
	}

	@Override
	void sendResult(JSONObject json) {
		// Adds no handling of its own to the base behaviour.
		super.sendResult(json);
	}
}
