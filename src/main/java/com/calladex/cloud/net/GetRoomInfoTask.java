/*
 * Fetches the editable details of one room and maps the JSON reply onto a ModifyRoomInfo for an
 * onGetRoomInfoListner. Both constructors keep the room index and the listener. sendResult fills
 * every field, or hands the listener null if any key is missing or has the wrong type.
 */
package com.calladex.cloud.net;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calladex.cloud.data.ModifyRoomInfo;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class GetRoomInfoTask extends RequestTask
{
	public interface onGetRoomInfoListner
	{
		public abstract void onGetRoomInfo(ModifyRoomInfo roomInfo);
	}
	
	onGetRoomInfoListner listener = null;
	
	int nRoomIdx = 0;

	public GetRoomInfoTask(Context context,int nRoomIdx,onGetRoomInfoListner listener) 
	{
		super(context, null);
		
		this.nRoomIdx = nRoomIdx;

		strUrl = "http://app.photo-host.example/netproc/get_room_info/";
		
		params.putString("RoomIdx", nRoomIdx + "");
		
		this.listener = listener;
	}
	
	public GetRoomInfoTask(Context context,int nRoomIdx,boolean bProgress,onGetRoomInfoListner listener) 
	{
		super(context, null,bProgress);
		
		this.nRoomIdx = nRoomIdx;

		strUrl = "http://app.photo-host.example/netproc/get_room_info/";
		
		params.putString("RoomIdx", nRoomIdx + "");
		
		this.listener = listener;
	}
	
	
	void sendResult(JSONObject result)
	{
		ModifyRoomInfo roomInfo = null;
		
		if(result != null)
		{
			try
			{
				roomInfo = new ModifyRoomInfo();
				
				roomInfo.nOwnerIdx = result.getInt("UserIdx");
				// Comes from the request, not the reply; the owner index is read from the reply's
				// UserIdx key.
				roomInfo.nRoomIdx = nRoomIdx;
				roomInfo.strRoomName = result.getString("Name");
				roomInfo.strRoomType = result.getString("Type");
				roomInfo.nEnterPrice  = result.getInt("EnterPrice");
				roomInfo.strDescription = result.getString("Description");
				// IsDefault, AllowUse and AllowDownload stay as strings, and RegDate below is kept
				// as raw text rather than parsed.
				roomInfo.strIsDefault = result.getString("IsDefault");
				roomInfo.nPhotoCount = result.getInt("PhotoCount");
				roomInfo.nFriendCount = result.getInt("FriendCount");
				roomInfo.strAllowUse = result.getString("AllowUse");
				roomInfo.strAllowDownload = result.getString("AllowDownload");
				roomInfo.strShortLink = result.getString("ShortLink");
				roomInfo.nDefaultRoomIdx = result.getInt("DefaultRoomIdx");
				roomInfo.strRegDate  = result.getString("RegDate");
				
				
			}
			catch (Exception e)
			{
				roomInfo = null;
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}

		// Reached on every path, so a null roomInfo means either no reply or a malformed one.
		if(listener != null)
			listener.onGetRoomInfo(roomInfo);
	}
	
	
}
