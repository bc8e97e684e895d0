/*
 * Searches a room's photos by keyword and taking date, one page at a time. The reply's Photos
 * array is turned into DRMPhotoInfo objects, and these go to this class's own listener together
 * with the server's TotalCount.
 */
package com.calladex.cloud.net;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.DRMPhotoInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class SearchPhotoListTask extends RequestTask{
	public interface onGetPhotoListListner
	{
		public void onGetPhotoList(ArrayList<DRMPhotoInfo> arPhotoInfo, int nTotalCount);
	}
	
	onGetPhotoListListner listener = null;
	int nUserIdx = 0;
	
	public SearchPhotoListTask(Context context, int nRoomIdx, int nUserIdx, String strKeyword, String strDateTaken, int nPageNo, onGetPhotoListListner listener) {
		super(context, null, true);
		
		strUrl 		   = "http://app.server.example/netproc/search_photo_list";
		
		GlobalFunc.getGlobalInfo(context).getUserInfo();
		params.putString("UserIdx", ""+nUserIdx);
		params.putString("RoomIdx", ""+nRoomIdx);
		params.putString("PageNo",""+nPageNo);
		// String concatenation sends a null date as the text "null".
		params.putString("DateTaken", ""+strDateTaken);
		params.putString("Keyword", strKeyword);
		
		this.nUserIdx = nUserIdx;
		this.listener = listener;
	}
	
	@Override
	void sendResult(JSONObject result){
		JSONArray photos = null;
		// Stays null when the request failed, and the listener then gets null with a count of 0.
		ArrayList<DRMPhotoInfo> arrayPhotoList = null;
		int nTotalCount = 0;
		if(result!=null){
			try{				
				arrayPhotoList = new ArrayList<DRMPhotoInfo>();
				photos = result.getJSONArray("Photos");
				
				for(int i=0; i<photos.length(); i++)
				{
					JSONObject element = photos.getJSONObject(i);
					
					DRMPhotoInfo photoInfo  = new DRMPhotoInfo();
					
					// The owner index comes from the constructor, not from the reply, so every
					// photo is tagged with the searched user.
					photoInfo.nUserIdx = nUserIdx;
					photoInfo.nPhotoIdx = element.getInt("PhotoIdx");
					photoInfo.nRoomIdx = element.getInt("RoomIdx");
					photoInfo.strPhoto = element.getString("Photo");
					photoInfo.strDescription = element.getString("Description");
					photoInfo.nLikeCount = element.getInt("LikeCount");
					photoInfo.nCommentCount = element.getInt("CommentCount");
					photoInfo.strKeyword = element.getString("Keyword");
					
					photoInfo.dLatitude = element.getDouble("Latitude");
					photoInfo.dLongitude = element.getDouble("Longitude");
					String strDate = element.getString("PhotoTaken");
					// PhotoTaken must match this pattern (year-month-day and 24-hour time with
					// seconds); any other text throws ParseException.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					photoInfo.dateTaken = sdf.parse(strDate);
					
					photoInfo.lFilesize = element.getLong("FileSize");		
					photoInfo.nWidth = element.getInt("Width");
					photoInfo.nHeight = element.getInt("Height");					
					arrayPhotoList.add(photoInfo);
				}
				
				// Read only after the loop, so a failure in any photo leaves the count at 0.
				nTotalCount = result.getInt("TotalCount");
			}catch(Exception e){
				showUnknowFormat(context);
				e.printStackTrace();
				// One bad element discards the whole page: the listener gets null rather than the
				// photos parsed so far.
				arrayPhotoList = null;
			}		
		}
		
		if(listener!=null)
			listener.onGetPhotoList(arrayPhotoList,nTotalCount);
	}
}
