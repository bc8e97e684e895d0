/*
 * Fetches per-room space figures for the current user and returns them as three parallel lists,
 * where index i in each list describes the same room. The user index is read from the global user
 * info when the task is built, not when it runs.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRoomSpaceListTask extends RequestTask
{
	
	public interface onGetRoomSpaceListListner
	{
		public abstract void onGetRoomSpaceList(ArrayList<Integer> nRoomIdxes,ArrayList<String> strRoomName,ArrayList<Integer> nSpaces);
	}
	
	onGetRoomSpaceListListner listener = null;

	public GetRoomSpaceListTask(Context context,onGetRoomSpaceListListner listener)
	{
		super(context,null);
		
		strUrl = "http://app.photo-host.example/netproc/get_room_space_list/";
		
		UserInfo userInfo = GlobalFunc.getGlobalInfo(context).getUserInfo();
		
		params.putString("UserIdx", userInfo.nUserIdx + "");

		this.listener = listener;
	}
	
	
	void sendResult(JSONObject result)
	{

		ArrayList<Integer> nRoomIdxes = null;
		ArrayList<String> strRoomName = null;
		ArrayList<Integer> nSpaces = null;
		if(result != null)
		{
			try
			{
				nRoomIdxes = new ArrayList<Integer>();
				strRoomName = new ArrayList<String>();
				nSpaces = new ArrayList<Integer>();
				
				JSONArray	arrayRooms = result.getJSONArray("Rooms");
	    		for(int i = 0; i < arrayRooms.length(); i++)
	    		{
	    			JSONObject objRoom = arrayRooms.getJSONObject(i);
	    			// All three lists grow together, one element per room, so they keep equal
	    			// lengths and the same order.
	    			nRoomIdxes.add(objRoom.getInt("RoomIdx"));
	    			strRoomName.add(objRoom.getString("RoomName"));
	    			nSpaces.add(objRoom.getInt("Space"));
	    		}
	    		
				}
				catch (Exception e)
				{
					// no list keeps what was read before the failure
					nRoomIdxes = null;
					strRoomName = null;
					nSpaces = null;
					showUnknowFormat(context);
					e.printStackTrace();
				}
		}

		// Called on every path. All three lists are null together when there was no reply or it
		// was malformed.
		if(listener != null)
			listener.onGetRoomSpaceList(nRoomIdxes,strRoomName,nSpaces);
	}
	
}
