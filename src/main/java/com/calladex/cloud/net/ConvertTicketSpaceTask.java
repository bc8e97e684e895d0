/*
 * Sends a ticket count to the server for the current user, whose index is read from the global
 * UserInfo; it always passes false for bShowDlg.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.common.GlobalFunc;

public class ConvertTicketSpaceTask extends RequestTask {
	public ConvertTicketSpaceTask(Context context, int nTicketCnt, onExecuteListener listener) {
		super(context, listener, false);
		
		strUrl = "http://app.server.example/netproc/convert_ticket_space";
		
		int userIdx = GlobalFunc.getGlobalInfo(context).getUserInfo().nUserIdx;
		
		params.putString("UserIdx", userIdx + "");
		params.putString("TicketCount", nTicketCnt + "");
	}
}
