/*
 * Posts a new account's profile fields to the register-user endpoint, always with the loading
 * dialog shown. The second constructor also sends an SNS name and ID. Results reach the caller's
 * listener unchanged through the base class, and are null on any failure.
 */
package com.calladex.cloud.net;

import android.content.Context;

public class RegisterUserTask extends RequestTask {
	public RegisterUserTask(Context context, String strEmail,
							String strPassword, String strName, String strSex, String strPhone,
							String strBirthDate, String strIntroductiion, onExecuteListener listener){
		super(context, listener);

		strUrl 			= "http://app.server.example/netproc/register_user/";
		params.putString("Email", 			strEmail);
		params.putString("Password", 		strPassword);
		params.putString("Name", 			strName);
		params.putString("Sex", 			strSex);
		params.putString("Phone", 			strPhone);
		// The birth date is sent under the key Birthday.
		params.putString("Birthday", 		strBirthDate);
		params.putString("Introduction", 	strIntroductiion);		
	}

	public RegisterUserTask(Context context, String strEmail,
							String strPassword, String strName, String strSex, String strPhone,
							String strBirthDate, String strIntroductiion, String strSNS, String strSNS_ID, onExecuteListener listener){
		super(context, listener);

		strUrl 			= "http://app.server.example/netproc/register_user/";
		params.putString("Email", 			strEmail);
		params.putString("Password", 		strPassword);
		params.putString("Name", 			strName);
		params.putString("Sex", 			strSex);
		params.putString("Phone", 			strPhone);
		params.putString("Birthday", 		strBirthDate);
		params.putString("Introduction", 	strIntroductiion);
		// Only this constructor sets Sns and Sns_id; the other constructor leaves those keys out
		// of the request entirely.
		params.putString("Sns", 	strSNS);
		params.putString("Sns_id", 	strSNS_ID);
	}
}
