/*
 * Fetches the details of one photo by index and turns them into a PictureItem for the listener, or
 * null on failure. Most fields are read with opt methods and defaults, so missing keys give empty
 * text or zero rather than an error. The photo index is kept in a field because it is not read
 * from the reply.
 */
package com.calladex.cloud.net;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calladex.cloud.data.PictureItem;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class NewGetPhotoInfoTask extends RequestTask {
	
	public interface onGetPhotoInfoListner {
		
		public void onGetPhotoInfo(PictureItem info);
	}

	onGetPhotoInfoListner listener = null;
	int nPhotoIdx;

	public NewGetPhotoInfoTask(Context context, int nPhotoIdx, onGetPhotoInfoListner listener) {
		super(context, null);
		
		strUrl = "http://app.picture-host.example/netproc/get_photo_info/";
		
		params.putString("PhotoIdx", "" + nPhotoIdx);
		
		this.nPhotoIdx = nPhotoIdx;
		this.listener = listener;
	}
	
	public NewGetPhotoInfoTask(Context context, int nPhotoIdx, boolean bShowDlg, onGetPhotoInfoListner listener) {
		super(context, null, bShowDlg);

		strUrl = "http://app.picture-host.example/netproc/get_photo_info/";

		params.putString("PhotoIdx", "" + nPhotoIdx);

		this.nPhotoIdx = nPhotoIdx;
		this.listener = listener;
	}

	@Override
	void sendResult(JSONObject json) {
		PictureItem photoInfo = null;
		
		if(json != null) {
			try {
				String strFile = json.optString("Photo", "");
				String strContent = json.optString("Description", "");
				
				json.optString("qty_photo_like", "");
				json.optString("is_photo_like", "");
				json.optString("qty_photo_reply", "");
				
				String strKeyword = json.optString("Keyword", "");
				double dLat = json.optDouble("Latitude", 0.0);
				double dLon = json.optDouble("Longitude", 0.0);
				
				String strPhotoDate = json.optString("PhotoDate", "");
				// optLong without a default gives 0 when FileSize is missing.
				long fileSize = json.optLong("FileSize");
				
				// Width and Height are kept as text and not parsed as numbers.
				String width = json.optString("Width", "");
				String height = json.optString("Height", "");
				// All three stay empty when Keyword is missing, empty, or the text null.
				String strKeyword1 = ""; 
				String strKeyword2 = "";
				String strKeyword3 = "";
				
				// 키워드는 "키워드1/키워드2/키워드3" 형식
				if (!strKeyword.equals("null") && strKeyword.length() > 0) {
					// Up to three parts are kept and missing ones stay empty. For example, "a/b"
					// gives a, b and an empty third. Parts after the third are dropped, but
					// strKeyword still holds the full text.
					String[] strKey = strKeyword.split("/");
					strKeyword1 = strKey.length > 0 ? strKey[0] : "";
					strKeyword2 = strKey.length > 1 ? strKey[1] : "";
					strKeyword3 = strKey.length > 2 ? strKey[2] : "";
				}
				
				// The stored file name becomes a download URL through ServerInfo, and the raw name
				// is also kept in the item as strFile.
				String strPhotoUrl = ServerInfo.getDownloadImageUrl(strFile, false, true, false);
				
				photoInfo = new PictureItem(String.valueOf(nPhotoIdx), strPhotoUrl,
						strPhotoDate,
						dLat, dLon, "", "", fileSize,
						"", 0, 0, strKeyword1, strKeyword2,
						strKeyword3, strKeyword, strFile, strContent,
						width, height);
				
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}
		
		if(listener != null)
			listener.onGetPhotoInfo(photoInfo);
	}

}
