/*
 * Sends a full set of profile fields to the server and tells its own listener whether the server
 * answered with a message. Static factories take the current values from the DRMGlobalInfo
 * application object and replace only the fields being edited, so unchanged settings are resent as
 * stored. After a successful reply it shows the server message and starts NewGetUserProfileTask to
 * reload the stored profile.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.data.UserInfo;
import com.bramerel.validation2.DRMGlobalInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class NewModifyProfileTask extends RequestTask {
	public interface onModifiedProfileListener {
		void onModified(boolean bModified);
	}

	public NewModifyProfileTask(Context ctx, int nUserIdx, String strName, String strIntroduction, boolean bContactPublic, boolean bPushSetting,
			onModifiedProfileListener listener) {
		// Sends empty global and user phone values and shows the dialog.
		this(ctx, nUserIdx, strName, strIntroduction, bContactPublic, bPushSetting, "", "", true, listener);
	}

	public NewModifyProfileTask(Context ctx, int nUserIdx, String strName, String strIntroduction, boolean bContactPublic, boolean bPushSetting,
			String strGlobalPhone, String strUserPhone, boolean bShowDlg, onModifiedProfileListener listener) {
		// The base gets a null listener, so results go only through onModifiedProfileListener.
		super(ctx, null, bShowDlg);

		strUrl = "http://app.cloudphoto.example/netproc/modify_user_profile/";

		params.putString("UserIdx", "" + nUserIdx);
		params.putString("Name", strName);
		params.putString("Introduction", strIntroduction);
		// Contact visibility is sent as YES or NO, and push as ON or OFF.
		params.putString("ContactPublic", bContactPublic ? "YES" : "NO");
		params.putString("PushSetting", bPushSetting ? "ON" : "OFF");
		params.putString("GlobalPhone", strGlobalPhone);
		params.putString("UserPhone", strUserPhone);
		
		this.listener = listener;
	}

	public static NewModifyProfileTask getModifyUserInfoInstance(Context context, String strName, String strIntro, boolean isDialog, onModifiedProfileListener listener) {
		// The application object must be a DRMGlobalInfo; otherwise this cast throws
		// ClassCastException.
		DRMGlobalInfo di = (DRMGlobalInfo)context.getApplicationContext();
		UserInfo ui = di.getUserInfo();
		
		return new NewModifyProfileTask(context, ui.nUserIdx, strName, strIntro, ui.isContactPublic(), ui.isEnablePush(), "", "", isDialog, listener);
		
	}

	public static NewModifyProfileTask getModifyUserInfoInstance(Context context, String strName, String strIntro,  String strGlobalPhone, String strUserPhone, boolean isDialog, onModifiedProfileListener listener) {
		DRMGlobalInfo di = (DRMGlobalInfo)context.getApplicationContext();
		UserInfo ui = di.getUserInfo();
		
		return new NewModifyProfileTask(context, ui.nUserIdx, strName, strIntro, ui.isContactPublic(), ui.isEnablePush(), strGlobalPhone, strUserPhone, isDialog, listener);
		
	}	
	
	public static NewModifyProfileTask getModifyPushSettingInstance(Context context, boolean isPush, boolean isDialog, onModifiedProfileListener listener) {
		DRMGlobalInfo di = (DRMGlobalInfo)context.getApplicationContext();
		UserInfo ui = di.getUserInfo();
		
		// Keeps the stored name and introduction and changes only the push flag.
		return new NewModifyProfileTask(context, ui.nUserIdx, ui.strName, ui.strIntro, ui.isContactPublic(), isPush, "", "", isDialog, listener);
	}
	
	public static NewModifyProfileTask getModifyPublicInstance(Context context, boolean isPublic, boolean isDialog, onModifiedProfileListener listener) {
		DRMGlobalInfo di = (DRMGlobalInfo)context.getApplicationContext();
		UserInfo ui = di.getUserInfo();
		
		// Keeps the stored name, introduction and push flag and changes only contact visibility.
		return new NewModifyProfileTask(context, ui.nUserIdx, ui.strName, ui.strIntro, isPublic, ui.isEnablePush(), "", "", isDialog, listener);
	}
	
	
	onModifiedProfileListener listener = null;

	@Override
	void sendResult(JSONObject json) {
		if (json != null) {
			try {
				String strMsg = json.getString("RtMsg");
				showResultMsg(context, strMsg);
				
				// Uses the first NewGetUserProfileTask constructor, which looks up the signed-in
				// user itself.
				new NewGetUserProfileTask(context, null).execute();
			} catch (JSONException e) {
				json = null;
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}
		if (listener != null) {
			// True only when a reply arrived and contained RtMsg.
			listener.onModified(json != null);
		}
	}
}
