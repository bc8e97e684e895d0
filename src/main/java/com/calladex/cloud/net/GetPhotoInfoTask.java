/*
 * Fetches the details of one photo and turns the JSON reply into a DRMPhotoInfo for an
 * onGetPhotoInfoListner. The constructors set the endpoint and PhotoIdx, and they keep the index
 * and the listener for sendResult to use later. A missing key or an unparsable date drops the
 * whole object, so the listener gets either a fully filled photo or null.
 */
package com.calladex.cloud.net;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calladex.cloud.data.DRMPhotoInfo;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class GetPhotoInfoTask extends RequestTask
{
	public interface onGetPhotoInfoListner
	{
		public abstract void onGetPhotoInfo(DRMPhotoInfo photoInfo);
	}
	
	onGetPhotoInfoListner listener = null;
	
	int nPhotoIdx = 0;

	public GetPhotoInfoTask(Context context,int nPhotoIdx,onGetPhotoInfoListner listener) 
	{
		super(context, null);
		
		strUrl = "http://app.photo-host.example/netproc/get_photo_info/";
		
		params.putString("PhotoIdx", nPhotoIdx + "");
		
		this.nPhotoIdx = nPhotoIdx;
		this.listener = listener;
	}

	public GetPhotoInfoTask(Context context,int nPhotoIdx,boolean bProgress,onGetPhotoInfoListner listener) 
	{
		super(context, null,bProgress);
		
		strUrl = "http://app.photo-host.example/netproc/get_photo_info/";
		
		params.putString("PhotoIdx", nPhotoIdx + "");
		
		this.nPhotoIdx = nPhotoIdx;
		this.listener = listener;
	}

		
	void sendResult(JSONObject result)
	{
		DRMPhotoInfo photoInfo = null;
		
		if(result != null)
		{
			try
			{
				photoInfo = new DRMPhotoInfo();
				
				
				photoInfo.nUserIdx = result.getInt("UserIdx");
				// Taken from the index kept by the constructor rather than read from the reply.
				photoInfo.nPhotoIdx = nPhotoIdx;
				photoInfo.nRoomIdx = result.getInt("RoomIdx");
				photoInfo.strRoomName = result.getString("RoomName");
				photoInfo.strPhoto = result.getString("Photo");
				photoInfo.strDescription = result.getString("Description");
				photoInfo.nLikeCount = result.getInt("LikeCount");
				photoInfo.nCommentCount = result.getInt("CommentCount");
				photoInfo.strKeyword = result.getString("Keyword");
				photoInfo.dLatitude = result.getDouble("Latitude");
				photoInfo.dLongitude = result.getDouble("Longitude");
				
				String strDate = result.getString("PhotoTaken");
	    		// Parsed with the default time zone and locale. Text that does not follow the
	    		// pattern throws ParseException, and the catch below turns that into a null
	    		// result.
	    		SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    		photoInfo.dateTaken = transFormat.parse(strDate);
	    		
	    		strDate = result.getString("RegDate");
	    		transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    		photoInfo.regDate = transFormat.parse(strDate);
	    		
	    		
	    		photoInfo.lFilesize = result.getLong("FileSize");
	    		photoInfo.nWidth = result.getInt("Width");
	    		photoInfo.nHeight = result.getInt("Height");
	    		
				
			}
			catch (Exception e)
			{
				photoInfo = null;
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}

		// Called even when result is null or parsing failed, so the listener must handle a null
		// photo.
		if(listener != null)
			listener.onGetPhotoInfo(photoInfo);
	}
	
	
	
}
