/*
 * Fetches a user's profile and, when that user is the signed-in one, copies the reply into the
 * shared UserInfo held by DRMGlobalInfo. Every constructor posts UserIdx to the same endpoint. The
 * first constructor reads the index from the stored user; the others take it from the caller.
 * sendResult then hands the JSON, or null after a parse failure, to the base class, so the
 * caller's listener runs either way.
 */
package com.calladex.cloud.net;

import android.content.Context;
import android.os.Bundle;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.UserInfo;
import com.bramerel.validation2.DRMGlobalInfo;

import org.json.JSONObject;

public class NewGetUserProfileTask extends RequestTask {
	
	String strSns = "";
	String strSns_Id = "";
	/**
	 * True unless the int constructor finds a different user index. The string constructors leave
	 * it true, so their replies always overwrite the stored profile.
	 */
	boolean mIsMe = true;
	private boolean mHasSns = false;

	public NewGetUserProfileTask(Context ctx, RequestTask.onExecuteListener listener) {
		super(ctx, "http://app.cloudphoto.example/netproc/get_user_profile/", new Bundle(), listener, false);
		
		DRMGlobalInfo di = GlobalFunc.getGlobalInfo(ctx);
		
		params.putString("UserIdx", ""+di.getUserInfo().nUserIdx);
	}

	public NewGetUserProfileTask(Context ctx, int nUserIdx, onExecuteListener targetListener) {
		super(ctx, "http://app.cloudphoto.example/netproc/get_user_profile/", new Bundle(), targetListener);

		mIsMe = GlobalFunc.getGlobalInfo(ctx).getUserInfo().nUserIdx == nUserIdx;

		params.putString("UserIdx", "" + nUserIdx);
	}	
	
	public NewGetUserProfileTask(Context ctx, String strUserIdx, onExecuteListener targetListener) {
		super(ctx, "http://app.cloudphoto.example/netproc/get_user_profile/", new Bundle(), targetListener, false);
		GlobalFunc.getGlobalInfo(ctx);
		
		params.putString("UserIdx", strUserIdx);
	}

	public NewGetUserProfileTask(Context ctx, String strUserIdx, String strSns, String strSns_Id, onExecuteListener targetListener) {
		super(ctx, "http://app.cloudphoto.example/netproc/get_user_profile/", new Bundle(), targetListener, false);
		GlobalFunc.getGlobalInfo(ctx);
		
		params.putString("UserIdx", strUserIdx);
		this.strSns = strSns;
		this.strSns_Id = strSns_Id;
		// Only this constructor sets the SNS fields that sendResult writes back.
		this.mHasSns = true;

	}
	
	@Override
	void sendResult(JSONObject json) {
		// Replies about other users pass straight through without touching the stored profile.
		if(json != null && mIsMe) {
			DRMGlobalInfo di = GlobalFunc.getGlobalInfo(this.context);
			UserInfo ui = di.getUserInfo();
			
			try {
				if (mHasSns) {
					ui.strSns = strSns;
					ui.strSns_Id = strSns_Id;
				}
				
				// These keys are required: a missing one throws and skips the rest, while the
				// optString keys below fall back to an empty string.
				ui.strEmail = json.getString("Email");
				ui.strName = json.getString("Name");
				ui.strSex = json.getString("Sex");
				ui.strPhone = json.getString("Phone");
				ui.strBirthday = json.getString("Birthday");
				ui.strIntro = json.getString("Introduction");
				ui.nTicketCount = json.getInt("TicketCount");
				ui.lUsedSize = json.getLong("UsedSize");
				ui.lAvailableSize = json.getLong("AvailableSize");
				ui.strPhoto = json.getString("Photo");
				ui.strShortLink = json.getString("ShortLink");
				ui.strPushSetting = json.getString("PushSetting");
				ui.strContactPublic = json.getString("ContactPublic");
				ui.strStatus = json.getString("Status");
				ui.strQtyRoom 		= json.optString("QtyRoom", "");
				ui.strQtyFollowing 	= json.optString("QtyFollow", "");
				ui.strQtyScrap 		= json.optString("QtyScrap", "");
				ui.strQtyLike 		= json.optString("QtyLike", "");
				ui.strMyCloudRoomIdx = json.optString("DefaultRoom", "");
				ui.strMyCloudRoomIdx = json.optString("DefaultRoom", "");
				
				ui.strGlobalPhone	= json.optString("GlobalPhone", "");
				ui.strUserPhone		= json.optString("UserPhone", "");
				
				// Stores the updated object back into the global info.
				di.setUserInfo(ui);
			} catch (Exception e) {
				e.printStackTrace();
				// Clearing json makes the base report failure to the listener even though a reply
				// arrived.
				json = null;
				showUnknowFormat(context);
			}
		}
		super.sendResult(json);
	}
}
