/*
 * Sends edited room settings, read from a StoryRoomItem, to the room update endpoint. It then
 * tells its own listener whether any reply came back. The two constructors build the same
 * parameters and differ only in passing bShowDlg to the base. RoomNara is sent only for rooms
 * whose IsDefault value is "NO".
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.data.NaraItem;
import com.calladex.cloud.data.StoryRoomItem;

import org.json.JSONObject;

public class NewModifyRoomInfoTask extends RequestTask {

	public interface onModifyRoomInfoListener {
		void onModifyRoomInfo(boolean bSucc);
	}

	onModifyRoomInfoListener listener = null;

	public NewModifyRoomInfoTask(Context ctx, int nUserIdx, StoryRoomItem info, onModifyRoomInfoListener listener) {
		// The base gets a null listener, so the outcome goes only through
		// onModifyRoomInfoListener.
		super(ctx, null);

		strUrl = "http://app.cloudphoto.example/netproc/modify_room_info/";

		params.putString("UserIdx", "" + nUserIdx);
		params.putString("RoomIdx", "" + info.getStrRoomIdx());
		params.putString("Name", info.getStrRoomName());
		params.putString("Type", info.getStrRoomType());
		params.putString("EnterPrice", "" + info.getStrEnterPrice());
		params.putString("Description", info.getStrDescription());

		params.putString("IsDefault", info.getStrIsDefault());
		// getStrIsDefault must not be null here, or equals throws. A default room sends no
		// RoomNara key at all.
		if (info.getStrIsDefault().equals("NO")) {
			if (info.getmArrRoomNara() != null) {
				// An empty list sends no RoomNara key, while a null list sends an empty one.
				if (info.getmArrRoomNara().size() > 0) {

					String strNaraCode = "";
					for (int i = 0; i < info.getmArrRoomNara().size(); i++) {
						NaraItem nara = info.getmArrRoomNara().get(i);
						strNaraCode += nara.getNaraCode() + ",";

					}
					// Drops the trailing comma, so codes A and B build "A,B," and end as "A,B".
					// The size check above keeps substring from running on an empty string.
					strNaraCode = strNaraCode.substring(0, (strNaraCode.length() - 1));
					params.putString("RoomNara", strNaraCode);
				}
			} else {
				params.putString("RoomNara", "");
			}
		}

		params.putString("Tour_from", info.getStrTour_from());
		params.putString("Tour_to", info.getStrTour_to());
		this.listener = listener;
	}

	public NewModifyRoomInfoTask(Context ctx, int nUserIdx, StoryRoomItem info, boolean bShowDlg, onModifyRoomInfoListener listener) {
		super(ctx, null, bShowDlg);

		strUrl = "http://app.cloudphoto.example/netproc/modify_room_info/";

		params.putString("UserIdx", "" + nUserIdx);
		params.putString("RoomIdx", "" + info.getStrRoomIdx());
		params.putString("Name", info.getStrRoomName());
		params.putString("Type", info.getStrRoomType());
		params.putString("EnterPrice", "" + info.getStrEnterPrice());
		params.putString("Description", info.getStrDescription());

		params.putString("IsDefault", info.getStrIsDefault());
		if (info.getStrIsDefault().equals("NO")) {
			if (info.getmArrRoomNara() != null) {
				if (info.getmArrRoomNara().size() > 0) {

					String strNaraCode = "";
					for (int i = 0; i < info.getmArrRoomNara().size(); i++) {
						NaraItem nara = info.getmArrRoomNara().get(i);
						strNaraCode += nara.getNaraCode() + ",";

					}
					strNaraCode = strNaraCode.substring(0, (strNaraCode.length() - 1));
					params.putString("RoomNara", strNaraCode);
				}
			} else {
				params.putString("RoomNara", "");
			}
		}

		params.putString("Tour_from", info.getStrTour_from());
		params.putString("Tour_to", info.getStrTour_to());
		this.bShowDlg = bShowDlg;
		this.listener = listener;
	}

	@Override
	void sendResult(JSONObject json) {
		// Does not call super.sendResult, so only this listener hears about the reply.
		if (listener != null) {
			listener.onModifyRoomInfo(json != null);
		}
	}
}
