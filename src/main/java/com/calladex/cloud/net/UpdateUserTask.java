/*
 * Sends one user's name, sex, phone, birthday and introduction to UPDATE_USER under the given
 * UserIdx, which is turned into text; the other values go in exactly as passed.
 */
package com.calladex.cloud.net;

import android.content.Context;

public class UpdateUserTask extends RequestTask {
	public UpdateUserTask(Context context, int nUserIdx, String strName, String strSex, String strPhone, String strBirthday, String strIntroduction, onExecuteListener listener) {
		super(context, listener);
		strUrl = ServerInfo.UPDATE_USER;

		params.putString("UserIdx", "" + nUserIdx);
		params.putString("Name", strName);
		params.putString("Sex", strSex);
		params.putString("Phone", strPhone);
		params.putString("Birthday", strBirthday);
		params.putString("Introduction", strIntroduction);
	}
}
