/*
 * Posts an invitation from the current user to a friend for a given room. The caller decides
 * whether the loading dialog is shown.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.data.UserInfo;
import com.bramerel.validation2.DRMGlobalInfo;

public class RegisterInvitationTask extends RequestTask {

	public RegisterInvitationTask(Context context, int nFriendIdx, int nRoomIdx, boolean bShowDlg, onExecuteListener listener) {
		super(context, listener, bShowDlg);
		strUrl = "http://app.server.example/netproc/register_invitation/";
		// The application object must be a DRMGlobalInfo, or this cast throws ClassCastException.
		UserInfo userInfo = ((DRMGlobalInfo)context.getApplicationContext()).getUserInfo();
		params.putString("UserIdx", ""+userInfo.nUserIdx);
		params.putString("FriendIdx", ""+nFriendIdx);
		params.putString("RoomIdx", ""+nRoomIdx);
	}
}
