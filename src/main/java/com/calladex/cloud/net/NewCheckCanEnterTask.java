/*
 * Asks whether a user may enter a given room owned by another user, and answers through a
 * three-state Boolean.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class NewCheckCanEnterTask extends RequestTask {

	public interface onCheckCanEnterListner {
		/**
		 * 체크 완료
		 * @param bCanEnter 입장 가능 여부
		 * <b>null일 경우 - 실패</b>
		 */
		void onCheck(Boolean bCanEnter);
	}
	
	onCheckCanEnterListner listener = null;

	public NewCheckCanEnterTask(Context context, int nUserIdx,
			int nRoomOwnerIdx, int nRoomIdx, onCheckCanEnterListner listener) {
		super(context, null);
		
		strUrl = "http://app.picture-host.example/netproc/check_can_enter/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("RoomIdx", "" + nRoomIdx);
		params.putString("OwnerIdx", "" + nRoomOwnerIdx);
		
		this.listener = listener;
	}

	@Override
	void sendResult(JSONObject json) {
		// Stays null when no response arrived or CanEnter cannot be read, and the listener treats
		// null as failure. YES gives true and any other text gives false.
		Boolean bCanEnter = null;
		
		if(json != null) {
			try {
				bCanEnter = json.getString("CanEnter").equals("YES");
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}
		
		if(listener != null)
			listener.onCheck(bCanEnter);
	}

}
