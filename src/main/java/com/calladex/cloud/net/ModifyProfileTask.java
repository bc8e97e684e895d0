/*
 * Sends a complete profile record (user index, name, introduction, contact visibility and push
 * setting) and reports success through its own listener. Each static factory reads the current
 * UserInfo from the application object and replaces only one group of fields, so the server always
 * receives every field. RequestTask is given a null listener, so completion is signalled only
 * through onModifiedProfileListener. On a readable reply it shows the server message and starts a
 * GetUserProfileTask to reload the profile.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.data.UserInfo;
import com.bramerel.validation2.DRMGlobalInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 프로필 수정
 *
 */
public class ModifyProfileTask extends RequestTask {

	public interface onModifiedProfileListener
	{
		public void onModified(boolean bModified);
	}

	onModifiedProfileListener listener;
	
	/**
	 * Keeps the stored contact-visibility and push flags and replaces only name and introduction.
	 * The application context must be a DRMGlobalInfo, or the cast throws.
	 */
	public static ModifyProfileTask getModifyUserInfoInstance(Context context, String name, String strIntro, boolean bShowDlg, onModifiedProfileListener listener)
	{
		UserInfo userInfo = ((DRMGlobalInfo) context.getApplicationContext()).getUserInfo();
		
		return new ModifyProfileTask(context, userInfo.nUserIdx, name, strIntro, userInfo.isContactPublic(), userInfo.isEnablePush(), bShowDlg, listener);
	}
	
	/**
	 * Keeps name, introduction and contact visibility from the stored UserInfo and replaces only
	 * the push flag.
	 */
	public static ModifyProfileTask getModifyPushSettingInstance(Context context, boolean bPushSetting, boolean bShowDlg, onModifiedProfileListener listener)
	{
		UserInfo userInfo = ((DRMGlobalInfo) context.getApplicationContext()).getUserInfo();
		
		return new ModifyProfileTask(context, userInfo.nUserIdx, userInfo.strName, userInfo.strIntro, userInfo.isContactPublic(), bPushSetting, bShowDlg, listener); 
	}

	public static ModifyProfileTask getModifyPublicInstance(Context context, boolean bContactPublic, boolean bShowDlg, onModifiedProfileListener listener)
	{
		UserInfo userInfo = ((DRMGlobalInfo) context.getApplicationContext()).getUserInfo();
		
		return new ModifyProfileTask(context, userInfo.nUserIdx, userInfo.strName, userInfo.strIntro, bContactPublic, userInfo.isEnablePush(), bShowDlg, listener); 
	}
	
	/**
	 * Shorthand that always shows the progress dialog.
	 */
	public ModifyProfileTask(Context context, int nUserIdx, String name, String strIntro, boolean bContactPublic, boolean bPushSetting, onModifiedProfileListener listener)
	{
		this(context, nUserIdx, name, strIntro, bContactPublic, bPushSetting, true, listener);
	}

	public ModifyProfileTask(Context context, int nUserIdx, String name, String strIntro, boolean bContactPublic, boolean bPushSetting, boolean bShowDlg, onModifiedProfileListener listener) {
		super(context, null, bShowDlg);
	
		strUrl = "http://app.picture-host.example/netproc/modify_user_profile/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("Name", name);
		params.putString("Introduction", strIntro);
		// Booleans are sent as words: contact visibility as YES or NO, and push as ON or OFF.
		params.putString("ContactPublic", bContactPublic ? "YES" : "NO");
		params.putString("PushSetting", bPushSetting ? "ON" : "OFF");
		
		this.listener = listener;
	}

	@Override
	void sendResult(JSONObject json) {
		if(json != null)
		{
			try {
				String strRtMsg = json.getString("RtMsg");
				
				showResultMsg(context, strRtMsg);
				
				new GetUserProfileTask(context, null).execute();
			}
			catch(JSONException e)
			{
				showUnknowFormat(context);
				json = null;
				e.printStackTrace();
			}
		}
		
		if(listener != null)
			listener.onModified(json != null);
	}

}
