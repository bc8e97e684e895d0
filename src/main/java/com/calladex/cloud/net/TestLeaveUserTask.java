/*
 * Posts the current user's index, read from the global user info when the task is built, to
 * TEST_LEAVE_USER, with the loading flag true.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.common.GlobalFunc;

public class TestLeaveUserTask extends RequestTask {
	public TestLeaveUserTask(Context context, onExecuteListener listener) {
		super(context, listener, true);
		strUrl = ServerInfo.TEST_LEAVE_USER;

		params.putString("UserIdx", "" + GlobalFunc.getGlobalInfo(context).getUserInfo().nUserIdx);
	}
}
