/*
 * Sends the logged-in user's index, read from the global info when the task is built, to
 * WITHDRAW_USER, with the loading flag true.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.common.GlobalFunc;

/**
 * 회원 탈퇴처리를 요청한다.
 */
public class WithdrawUserTask extends RequestTask {
	public WithdrawUserTask(Context context, onExecuteListener listener) {
		super(context, listener, true);
		strUrl = ServerInfo.WITHDRAW_USER;

		params.putString("UserIdx", "" + GlobalFunc.getGlobalInfo(context).getUserInfo().nUserIdx);
	}
}
