/*
 * Fetches a page of rooms and splits the reply into the rooms to list and a separate default room.
 * Each constructor chooses the endpoint; the nType form picks it by room category. Most
 * constructors send user index, user name, page and keyword, with empty strings where a form takes
 * no name or keyword. sendResult builds DRMRoomInfo objects with up to five photo indexes each and
 * reports whether more pages remain.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.data.DRMRoomInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRoomListTask extends RequestTask
{
	
	/**
	 * Category codes for the nType constructor: 0 to 3 select the myphoto, recommend, photographer
	 * and general list endpoints.
	 */
	public static final int MY_PHOTO_ROOM = 0;
	public static final int RECOMMEND_ROOM = 1;
	public static final int PHOTOGRAPHER_ROOM = 2;
	public static final int ETC_ROOM = 3;
	
	public interface onGetRoomListListner
	{
		public abstract void onGetRoomList(ArrayList<DRMRoomInfo> roomList,DRMRoomInfo defaultRoom,boolean bRemain);
	}
	
	onGetRoomListListner listener = null;
	
	int nUserIdx = 0;
	
	
	public GetRoomListTask(Context context,int nUserIdx,int nPageNo,onGetRoomListListner listener)
	{
		super(context,null);
		
		this.nUserIdx = nUserIdx;
		
		strUrl = "http://app.photo-host.example/netproc/get_room_list/";
		
		
		params.putString("UserIdx", nUserIdx + "");
		params.putString("UserName", "");
		params.putString("PageNo",nPageNo+"");
		params.putString("Keyword",  "");
		
		
		this.listener = listener;
	}
	
	public GetRoomListTask(Context context,int nUserIdx,int nPageNo,boolean bProgress,onGetRoomListListner listener)
	{
		super(context,null,bProgress);
		
		this.nUserIdx = nUserIdx;
		
		strUrl = "http://app.photo-host.example/netproc/get_room_list/";
		
		
		params.putString("UserIdx", nUserIdx + "");
		params.putString("UserName", "");
		params.putString("PageNo",nPageNo+"");
		params.putString("Keyword",  "");
		
		
		this.listener = listener;
	}
	
	public GetRoomListTask(Context context,int nUserIdx,String strKeyword,int nPageNo,onGetRoomListListner listener)
	{
		super(context,null);
		
		this.nUserIdx = nUserIdx;
		
		strUrl = "http://app.photo-host.example/netproc/get_room_list/";
		
		
		params.putString("UserIdx", nUserIdx + "");
		params.putString("UserName", "");
		params.putString("PageNo",nPageNo+"");
		params.putString("Keyword",  strKeyword);
		
		
		this.listener = listener;
	}
	
	public GetRoomListTask(Context context,int nUserIdx,String strKeyword,int nPageNo,boolean bProgress,int nType,onGetRoomListListner listener)
	{
		super(context,null,bProgress);
		
		this.nUserIdx = nUserIdx;
		
		// Each category has its own endpoint, and the parameters sent below are the same for all
		// four.
		switch(nType)
		{
			case MY_PHOTO_ROOM:
				strUrl = "http://app.photo-host.example/netproc/get_room_list_myphoto/";
				break;
			case RECOMMEND_ROOM:
				strUrl = "http://app.photo-host.example/netproc/get_room_list_recommend/";
				break;
			case PHOTOGRAPHER_ROOM:
				strUrl = "http://app.photo-host.example/netproc/get_room_list_photographer/";
				break;
			case ETC_ROOM:
				strUrl = "http://app.photo-host.example/netproc/get_room_list/";
				break;
		}
		
		params.putString("UserIdx", nUserIdx + "");
		params.putString("UserName", "");
		params.putString("PageNo",nPageNo+"");
		params.putString("Keyword",  strKeyword);
		
		
		this.listener = listener;
	}

	/**
	 * The only form that passes a caller-given user name; the other forms that send parameters
	 * send an empty UserName.
	 */
	public GetRoomListTask(Context context,int nUserIdx,String strUserName,String strKeyword,int nPageNo,boolean bProgress,onGetRoomListListner listener)
	{
		super(context,null,bProgress);
		
		this.nUserIdx = nUserIdx;
		
		strUrl = "http://app.photo-host.example/netproc/get_room_list/";
		
		
		params.putString("UserIdx", nUserIdx + "");
		params.putString("UserName", strUserName);
		params.putString("PageNo",nPageNo+"");
		params.putString("Keyword",  strKeyword);
		
		
		this.listener = listener;
	}

		public GetRoomListTask(Context context,String strIsRecent,String strOwnerIdx,String strSDFrom,String strSDTo,String strKeyword,boolean bProgress,onGetRoomListListner listner)
		{
			super(context,null,bProgress);
			
		}
		
	void sendResult(JSONObject result)
	{
		
		ArrayList<DRMRoomInfo> roomList = null;
		DRMRoomInfo defaultRoom = null;
		boolean bRemain = false;
		if(result != null)
		{
			try
			{
				roomList = new ArrayList<DRMRoomInfo>();
				JSONArray	arrayRooms = result.getJSONArray("Rooms");
	    		for(int i = 0; i < arrayRooms.length(); i++)
	    		{
	    			JSONObject objRoom = arrayRooms.getJSONObject(i);
	    			
	    			DRMRoomInfo roomInfo = new DRMRoomInfo();
	    			
	    			roomInfo.nRoomIdx = objRoom.getInt("RoomIdx");
	    			roomInfo.strRoomName = objRoom.getString("Name");
	    			roomInfo.strRoomType = objRoom.getString("Type");
	    			roomInfo.nEnterPrice = objRoom.getInt("EnterPrice");
	    			
	    			roomInfo.nPhotoCount = objRoom.getInt("PhotoCount");
	    			roomInfo.nFriendCount = objRoom.getInt("FriendCount");
	    			roomInfo.strAllowUse = objRoom.getString("AllowUse");
	    			roomInfo.strAllowDownload = objRoom.getString("AllowDownload");
	    			roomInfo.strIsDefault = objRoom.getString("IsDefault");
	    			
	    			roomInfo.strShortLink = objRoom.getString("ShortLink");
	    			roomInfo.strDescription = objRoom.getString("Description");
	    			roomInfo.strOwnerPhotoLink = objRoom.getString("owner_photo");
	    			roomInfo.strOwnerName = objRoom.getString("owner_name");
		    		roomInfo.strRegDate = objRoom.getString("reg_date");
	    			
		    		JSONArray arrayPhotos = objRoom.getJSONArray("Photos");
		    		// Keeps at most the first five photo indexes. A room with 8 photos gets an
		    		// array of 5, one with 3 gets 3, and one with none gets an empty array.
		    		roomInfo.listPhotos = new int[Math.min(5, arrayPhotos.length())];
		    		roomInfo.nOwnerIdx = objRoom.getInt("UserIdx");
		    		
		    		for(int j = 0; j < roomInfo.listPhotos.length; j++)
		    			roomInfo.listPhotos[j] = arrayPhotos.getInt(j);
		    		
		    		// The default room is left out of roomList. If isDefault holds for several
		    		// rooms, the last one read is reported.
		    		if(roomInfo.isDefault())
		    			defaultRoom = roomInfo;
		    		else
		    			roomList.add(roomInfo);
	    				
	    		}

	    		// Only YES means another page exists; no total count is read for rooms.
	    		bRemain = result.getString("Remain").equals("YES");
				}
				catch (Exception e)
				{
					// roomList becomes null, but defaultRoom keeps any default room found before
					// the failure.
					roomList = null;
					showUnknowFormat(context);
					e.printStackTrace();
				}
		}

		if(listener != null)
			listener.onGetRoomList(roomList,defaultRoom,bRemain);
	}
	
	
}
