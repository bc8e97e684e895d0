/*
 * Creates a room from a StoryRoomItem and reports the new room index, where 0 means failure. Both
 * constructors build the same parameters. When the room is not a default one, the item's country
 * codes are joined into a comma list sent as RoomNara. Completion is reported only through
 * onCreateRoomListener, because RequestTask is given null.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.data.StoryRoomItem;

import org.json.JSONObject;

public class NewCreateRoomTask extends RequestTask {

	public interface onCreateRoomListener {
		
		/**
		 * 방 만들기 응답
		 * @param roomIdx 0이면 실패, 그 외엔 성공
		 */
		void onCreateRoom(int roomIdx);
	}
	
	onCreateRoomListener listener = null;
	
	public NewCreateRoomTask(Context context, int nUserIdx, StoryRoomItem item, onCreateRoomListener listener) {
		super(context, null);
		
		strUrl = "http://app.picture-host.example/netproc/create_room/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("Name", item.getStrRoomName());
		params.putString("Type", item.getStrRoomType());
		params.putString("EnterPrice", "" + item.getStrEnterPrice());
		params.putString("Description", item.getStrDescription());
		
		params.putString("IsDefault", item.getStrIsDefault());
		// Comparing with NO needs getStrIsDefault() to be non-null. Any other value, or a null
		// country list, sends RoomNara empty. A non-null but empty list adds no RoomNara parameter
		// at all.
		if(item.getStrIsDefault().equals("NO")){
			if(item.getmArrRoomNara() != null){
				String StrRoomNara = "";
				if(item.getmArrRoomNara().size() > 0){
					for (int i = 0; i < item.getmArrRoomNara().size(); i++) {
						StrRoomNara += item.getmArrRoomNara().get(i).getNaraCode() +",";
					}
					// Drops the trailing comma. For example, codes A and B build "A,B," and become
					// "A,B".
					StrRoomNara = StrRoomNara.substring(0, StrRoomNara.length()-1);
					params.putString("RoomNara", "" + StrRoomNara);// 나라코드
				}
			}else {
				params.putString("RoomNara", "" + "");// 나라코드 없으면 빈공백;
			}
		}else {
			params.putString("RoomNara", "" + "");// 나라코드 없으면 빈공백;
		}
		params.putString("Tour_from", item.getStrTour_from());
		params.putString("Tour_to", item.getStrTour_to());
		this.listener = listener;
	}

	
	public NewCreateRoomTask(Context context, int nUserIdx, StoryRoomItem item, boolean showDlg, onCreateRoomListener listener) {
		super(context, null, showDlg);
		
		strUrl = "http://app.picture-host.example/netproc/create_room/";
		
		params.putString("UserIdx", "" + nUserIdx);
		params.putString("Name", item.getStrRoomName());
		params.putString("Type", item.getStrRoomType());
		params.putString("EnterPrice", "" + item.getStrEnterPrice());
		params.putString("Description", item.getStrDescription());
		
		params.putString("IsDefault", item.getStrIsDefault());
		// Same RoomNara rules as the first constructor. The nested size check repeats the outer
		// one and does not change the result.
		if(item.getStrIsDefault().equals("NO")){
			if(item.getmArrRoomNara() != null){
				String StrRoomNara = "";
				if(item.getmArrRoomNara().size() > 0){
					if(item.getmArrRoomNara().size() > 0){
						for (int i = 0; i < item.getmArrRoomNara().size(); i++) {
							StrRoomNara += item.getmArrRoomNara().get(i).getNaraCode() +",";
						}
					}
					StrRoomNara = StrRoomNara.substring(0, StrRoomNara.length()-1);
					params.putString("RoomNara", "" + StrRoomNara);// 나라코드
				}
			}else {
				params.putString("RoomNara", "" + "");// 나라코드 없으면 빈공백;
			}
		}else {
			params.putString("RoomNara", "" + "");// 나라코드 없으면 빈공백;
		}
		params.putString("Tour_from", item.getStrTour_from());
		params.putString("Tour_to", item.getStrTour_to());
		
		bShowDlg = showDlg;
		this.listener = listener;
	}
	
	@Override
	void sendResult(JSONObject json) {
		 // Left at 0 when no response arrived or RoomIdx is absent or not an integer, so the
		 // listener sees failure.
		 int roomIdx = 0;
		 
		 if(json != null) {
			 try {
				roomIdx = json.getInt("RoomIdx");
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
			}
		 }
		 
		 if(listener != null)
			 listener.onCreateRoom(roomIdx);
	}
}
