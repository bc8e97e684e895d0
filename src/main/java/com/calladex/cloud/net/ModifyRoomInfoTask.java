/*
 * Posts edited room fields from a ModifyRoomInfo and reports only whether a response arrived. Both
 * constructors build the same parameter set and differ only in passing the dialog flag. Numeric
 * fields become text by string concatenation.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.data.ModifyRoomInfo;

import org.json.JSONObject;

public class ModifyRoomInfoTask extends RequestTask {
	public interface onModifyRoomInfoListener
	{
		public void onModifyRoomInfo(boolean bSuccess);
	}

	onModifyRoomInfoListener listener = null;

	public ModifyRoomInfoTask(Context context, int nUserIdx, ModifyRoomInfo data, onModifyRoomInfoListener listener) {
		super(context, null);
		
		strUrl = "http://app.picture-host.example/netproc/modify_room_info/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("RoomIdx", "" + data.nRoomIdx);
		params.putString("Name", data.strRoomName);
		params.putString("Type", data.strRoomType);
		params.putString("EnterPrice", "" + data.nEnterPrice);
		params.putString("Description", data.strDescription);
		
		this.listener = listener;
	}
	
	/**
	 * Sends the same parameters as the first constructor. Here bShowDlg is passed to RequestTask
	 * and also stored again in the inherited field.
	 */
	public ModifyRoomInfoTask(Context context, int nUserIdx, ModifyRoomInfo data, boolean bShowDlg, onModifyRoomInfoListener listener) {
		super(context, null, bShowDlg);
		
		strUrl = "http://app.picture-host.example/netproc/modify_room_info/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("RoomIdx", "" + data.nRoomIdx);
		params.putString("Name", data.strRoomName);
		params.putString("Type", data.strRoomType);
		params.putString("EnterPrice", "" + data.nEnterPrice);
		params.putString("Description", data.strDescription);
		
		this.bShowDlg = bShowDlg;
		this.listener = listener;
	}

	@Override
	void sendResult(JSONObject json) {
		
		if(listener != null)
			listener.onModifyRoomInfo(json != null);
	}

}
