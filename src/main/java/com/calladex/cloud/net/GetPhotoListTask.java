/*
 * Fetches one page of photos, either around a position or by user, room, keyword and date, and
 * converts the reply's Photos array into DRMPhotoInfo objects. Each constructor picks the endpoint
 * and parameters and keeps the listener. sendResult then reports the list, whether more pages
 * remain, and the total count. A failure anywhere in the parse discards the whole list.
 */
package com.calladex.cloud.net;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calladex.cloud.data.DRMPhotoInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class GetPhotoListTask extends RequestTask
{
	
	public interface onGetPhotoListListner
	{
		public abstract void onGetPhotoList(ArrayList<DRMPhotoInfo> photoList,boolean bRemain,int nTotal);
	}
	
	onGetPhotoListListner listener = null;
	
	/**
	 * Index of the requesting user, copied into the nUserIdx of each parsed photo; it stays 0 for
	 * the position-based request.
	 */
	int nUserIdx = 0;
	
	public GetPhotoListTask(Context context,double dMyPosX,double dMyPosY,int nPageNo,onGetPhotoListListner listener)
	{
		super(context,null);
		
		strUrl = "http://app.photo-host.example/netproc/get_photo_list_my_around/";
		
		
		// Coordinates are sent as Java's default double text, so 37.5 becomes "37.5".
		params.putString("MyPosX",dMyPosX+"");
		params.putString("MyPosY",dMyPosY+"");
		params.putString("PageNo",nPageNo+"");
		
		
		this.listener = listener;
	}
	
	public GetPhotoListTask(Context context,int nUserIdx,int nRoomIdx,String strKeyword,int nPageNo,onGetPhotoListListner listener)
	{
		super(context,null);
		
		strUrl = "http://app.photo-host.example/netproc/get_photo_list/";
		
		
		params.putString("UserIdx",nUserIdx+"");
		params.putString("RoomIdx",nRoomIdx+"");
		
		params.putString("PageNo",nPageNo+"");
		params.putString("Keyword",strKeyword);
		// This form takes no date, so DateTaken is sent empty.
		params.putString("DateTaken", "");
		
		this.nUserIdx = nUserIdx;
		this.listener = listener;
	}

	public GetPhotoListTask(Context context,int nUserIdx,int nRoomIdx,String strKeyword,String strDate,int nPageNo,boolean bProgress,onGetPhotoListListner listener)
	{
		super(context,null,bProgress);
		
		strUrl = "http://app.photo-host.example/netproc/get_photo_list/";
		
		
		params.putString("UserIdx",nUserIdx+"");
		params.putString("RoomIdx",nRoomIdx+"");
		
		params.putString("PageNo",nPageNo+"");
		params.putString("Keyword",strKeyword);
		params.putString("DateTaken", strDate);
		
		this.nUserIdx = nUserIdx;
		this.listener = listener;
	}
		
	void sendResult(JSONObject result)
	{
		
		ArrayList<DRMPhotoInfo> photoList = null;
		boolean bRemain = false;
		int nTotal = 0;
		if(result != null)
		{
			try
			{
				photoList = new ArrayList<DRMPhotoInfo>();
				JSONArray	arrayPhotos = result.getJSONArray("Photos");
	    		for(int i = 0; i < arrayPhotos.length(); i++)
	    		{
	    			JSONObject objPhoto = arrayPhotos.getJSONObject(i);
	    			
	    			DRMPhotoInfo photoInfo = new DRMPhotoInfo();
	    			// nUserIdx is the requesting user, while the photo's own owner from the reply
	    			// goes to nOwnerUserIdx.
	    			photoInfo.nUserIdx = nUserIdx;
	    			photoInfo.nPhotoIdx = objPhoto.getInt("PhotoIdx");
	    			photoInfo.nRoomIdx = objPhoto.getInt("RoomIdx");
	    			photoInfo.nOwnerUserIdx = objPhoto.getInt("UserIdx");
	    			photoInfo.strPhoto = objPhoto.getString("Photo");
	    			photoInfo.strDescription = objPhoto.getString("Description");
	    			photoInfo.nLikeCount = objPhoto.getInt("LikeCount");
	    			photoInfo.nCommentCount = objPhoto.getInt("CommentCount");
	    			photoInfo.strKeyword = objPhoto.getString("Keyword");
	    			photoInfo.dLatitude = objPhoto.getDouble("Latitude");
	    			photoInfo.dLongitude = objPhoto.getDouble("Longitude");
	    			
	    			
	    			String strDate = objPhoto.getString("PhotoTaken");
		    		SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    		
		    		// Any text that does not match the pattern throws here and ends in a null list
		    		// for the whole page.
		    		photoInfo.dateTaken = transFormat.parse(strDate);
		    		
		    		photoInfo.lFilesize = objPhoto.getLong("FileSize");
		    		photoInfo.nWidth = objPhoto.getInt("Width");
		    		photoInfo.nHeight = objPhoto.getInt("Height");
		    			
	    			photoList.add(photoInfo);
	    				
	    		}

	    		// Only the exact text YES counts as more pages remaining; any other value means
	    		// this is the last page.
	    		bRemain = result.getString("Remain").equals("YES");
	    		nTotal = result.getInt("TotalCount");
				}
				catch (Exception e)
				{
					photoList = null;
					showUnknowFormat(context);
					e.printStackTrace();
				}
		}

		// The listener is called on every path. A null list means there was no reply or it was
		// malformed, with bRemain false and nTotal 0 unless they were read before the failure.
		if(listener != null)
			listener.onGetPhotoList(photoList,bRemain,nTotal);
	}
	
	
	
}
