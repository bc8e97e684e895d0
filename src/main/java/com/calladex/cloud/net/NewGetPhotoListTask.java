/*
 * Builds a photo-list request and turns its JSON reply into DRMPhotoInfo objects for a callback.
 * Each constructor picks one of two endpoints and fills the shared params bundle. The base class
 * gets a null listener, so results reach the caller only through onGetPhotoListListener.
 * sendResult parses the "Photos" array, then the "Remain" and "TotalCount" fields. It always calls
 * the listener, passing a null list, false and 0 when the reply is null or any field fails to
 * parse.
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
public class NewGetPhotoListTask  extends RequestTask{
	public interface onGetPhotoListListener {
		void onGetPhotoList(ArrayList<DRMPhotoInfo> arrPhotos, boolean bRemain, int nTotalCount);
	}
	onGetPhotoListListener listener = null;
	/**
	 * Stays 0 for the nearby-photos constructor, so every photo parsed for that request gets
	 * nUserIdx 0.
	 */
	int nUserIdx = 0;
	
	// MyAround Photos
	public NewGetPhotoListTask(Context ctx, double dLat, double dLong, int nPageNo, onGetPhotoListListener listener) {
		super(ctx, null);
		strUrl = "http://app.cloudphoto.example/netproc/get_photo_list_my_around/";
		// Latitude is sent under MyPosX and longitude under MyPosY. String concatenation turns
		// each double into text, so 37.5 becomes "37.5".
		params.putString("MyPosX", ""+dLat);
		params.putString("MyPosY", ""+dLong);
		params.putString("PageNo", ""+nPageNo);
		this.listener = listener;
	}
	
	// My photos... 
	public NewGetPhotoListTask(Context ctx, int nUserIdx, int nRoomIdx, String strKeyword, int nPageNo, onGetPhotoListListener listener) {
		super(ctx, null);
		strUrl = "http://app.cloudphoto.example/netproc/get_photo_list/";
		params.putString("UserIdx", ""+nUserIdx);
		
		params.putString("RoomIdx", ""+nRoomIdx);
		params.putString("PageNo", ""+nPageNo);
		params.putString("Keyword", strKeyword);
		
		// Sent as an empty value so this request always carries the DateTaken key; the next
		// constructor passes a caller-given date instead.
		params.putString("DateTaken", "");
		
		this.nUserIdx = nUserIdx;
		this.listener = listener;
	}
	
	public NewGetPhotoListTask(Context ctx, int nUserIdx, int nRoomIdx, String strKeyword, String strDateTaken, int nPageNo, boolean bShowDlg, onGetPhotoListListener listener) {
		// Same request as the constructor above, plus a date filter and the bShowDlg flag handed
		// to the base.
		super(ctx, null, bShowDlg);
		strUrl = "http://app.cloudphoto.example/netproc/get_photo_list/";
		params.putString("UserIdx", ""+nUserIdx);
		
		params.putString("RoomIdx", ""+nRoomIdx);
		params.putString("PageNo", ""+nPageNo);
		params.putString("Keyword", strKeyword);
		params.putString("DateTaken", strDateTaken);
		
		this.nUserIdx = nUserIdx;
		this.listener = listener;
	}
	@Override
	void sendResult(JSONObject json) {
		int nTotalCount = 0;
		ArrayList<DRMPhotoInfo> arrPhotos = null;
		boolean bRemain = false;
		if(json != null) {
			try {
				// the list is handed on only when the whole response was parsed
				ArrayList<DRMPhotoInfo> arrParsed = new ArrayList<DRMPhotoInfo>();
				
				// getJSONArray and the getInt, getString, getDouble and getLong calls below throw
				// when a key is missing or has the wrong type, which drops the whole page.
				JSONArray photoArray = json.getJSONArray("Photos");
				for(int i=0; i<photoArray.length(); i++) {
					JSONObject obj = photoArray.getJSONObject(i);
					
					DRMPhotoInfo info = new DRMPhotoInfo();
					
					info.nUserIdx = nUserIdx;
					info.nPhotoIdx = obj.getInt("PhotoIdx");
					info.nRoomIdx = obj.getInt("RoomIdx");
					info.nOwnerUserIdx = obj.getInt("UserIdx");
					
					info.strPhoto = obj.getString("Photo");
					info.strDescription = obj.getString("Description");
					info.nLikeCount = obj.getInt("LikeCount");
					
					info.nCommentCount = obj.getInt("CommentCount");
					info.strKeyword = obj.getString("Keyword");
					info.dLatitude = obj.getDouble("Latitude");
					info.dLongitude = obj.getDouble("Longitude");
					
					String strPhotoTaken = obj.getString("PhotoTaken");
					// A new formatter is made for each photo. A PhotoTaken value that does not
					// match yyyy-MM-dd HH:mm:ss throws ParseException and also ends parsing.
					info.dateTaken = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(strPhotoTaken);
					
					info.lFilesize = obj.getLong("FileSize");
					info.nWidth = obj.getInt("Width");
					info.nHeight = obj.getInt("Height");
					
					arrParsed.add(info);
				}
				// Only the exact text "YES" counts as more pages remaining; "yes" or "NO" give
				// false.
				bRemain = json.getString("Remain").equals("YES");
				
				nTotalCount = json.getInt("TotalCount");
				arrPhotos = arrParsed;
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}
		// Runs on failure too, so callers must handle a null list.
		if(listener != null) {
			listener.onGetPhotoList(arrPhotos, bRemain,nTotalCount);
		}
	}
}
