/*
 * Fetches the rooms shared between a user and a friend and converts the "Rooms" array into
 * BaseRoomInfo objects for a dedicated callback. Both constructors post UserIdx and FriendIdx, and
 * the base constructor gets null in place of an execute listener. Results therefore reach callers
 * through onGetRoomListListner, which receives null when the response is missing or any room lacks
 * a field.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.data.BaseRoomInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSharedRoomListTask extends RequestTask {

	public interface onGetRoomListListner {
		public void onGetRoomList(ArrayList<BaseRoomInfo> arrRooms);
	}

	onGetRoomListListner listener = null;

	public GetSharedRoomListTask(Context context, int nUserIdx, int nFriendIdx, onGetRoomListListner listener) {
		super(context, null);
		strUrl = "http://app.sample-service.example/netproc/get_shared_room_list/";

		params.putString("UserIdx", "" + nUserIdx);
        params.putString("FriendIdx", "" + nFriendIdx);

		this.listener = listener;
	}

    /**
     * Sends the same request as above, but bShowDlg is assigned only after super returns instead
     * of being passed to it.
     */
    public GetSharedRoomListTask(Context context, int nUserIdx, int nFriendIdx, boolean bShowDlg, onGetRoomListListner listener) {
        super(context, null);
        strUrl = "http://app.sample-service.example/netproc/get_shared_room_list/";

        params.putString("UserIdx", "" + nUserIdx);
        params.putString("FriendIdx", "" + nFriendIdx);

        this.listener = listener;
        this.bShowDlg = bShowDlg;
    }

	@Override
	void sendResult(JSONObject result) {
		ArrayList<BaseRoomInfo> arrRooms = null;

		if (result != null) {
			try {
				// the list is handed on only when the whole response was parsed
				ArrayList<BaseRoomInfo> arrParsed = new ArrayList<BaseRoomInfo>();
				JSONArray arrRoom =  result.getJSONArray("Rooms");
				for(int i=0; i<arrRoom.length(); i++) {
					JSONObject oRoomInfo = arrRoom.getJSONObject(i);

					BaseRoomInfo room = new BaseRoomInfo();
					room.nRoomIdx = oRoomInfo.getInt("RoomIdx");
					room.strRoomName = oRoomInfo.getString("RoomName");
					room.strDescription = oRoomInfo.getString("Description");
					// The owner index comes from the room's own UserIdx field, not from the
					// requesting user.
					room.nOwnerIdx = oRoomInfo.getInt("UserIdx");

					arrParsed.add(room);
				}
				arrRooms = arrParsed;

			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}

		if(this.listener != null) {
			this.listener.onGetRoomList(arrRooms);
		}
	}
}
