/*
 * Fetches one page of comments on a photo and returns them as CommentInfo objects, plus a flag for
 * whether more pages remain. Both constructors set the same endpoint and the PhotoIdx and PageNo
 * parameters. The second constructor also passes bShowDlg to the base constructor. A null response
 * or any exception reaches the listener as a null list with bRemain false.
 */
package com.calladex.cloud.net;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calladex.cloud.data.CommentInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses the SimpleDateFormat lint check at class level; the class itself only hands the
 * RegDate string to setRegDate.
 */
@SuppressLint("SimpleDateFormat")
public class GetCommentListTask extends RequestTask {
	onGetCommentListListner listener = null;
	
	public interface onGetCommentListListner {
		void onGetCommentList(ArrayList<CommentInfo> list, boolean bRemain);
	}

	/**
	 * Uses the two-argument base constructor, so the dialog flag keeps the base class's value.
	 */
	public GetCommentListTask(Context context, int nPhotoIdx, int pageNo, onGetCommentListListner _listener) {
		super(context, null);
		
		strUrl = "http://app.sample-host.example/netproc/get_comment_list/";
		
		params.putString("PhotoIdx", "" + nPhotoIdx);
		params.putString("PageNo", "" + pageNo);
		
		listener = _listener;
	}
	
	public GetCommentListTask(Context context, int nPhotoIdx, int pageNo, boolean bShowDlg, onGetCommentListListner _listener) {
		super(context, null, bShowDlg);
		
		strUrl = "http://app.sample-host.example/netproc/get_comment_list/";
		
		params.putString("PhotoIdx", "" + nPhotoIdx);
		params.putString("PageNo", "" + pageNo);
		
		listener = _listener;
	}

	@Override
	void sendResult(JSONObject jsonResult) {
		boolean bRemain = false;
		ArrayList<CommentInfo> list = null;
		
		if (jsonResult != null) {
			try {
				ArrayList<CommentInfo> items = new ArrayList<CommentInfo>();
				
				JSONArray arr = jsonResult.getJSONArray("Comments");

	    		for (int i = 0; i < arr.length(); i++) {
	    			JSONObject json = arr.getJSONObject(i);
	    			
	    			CommentInfo cInfo = new CommentInfo();
	    			// The comment's own id comes from the key Idx, while its author is read
	    			// through UserIdx, Name and Photo.
	    			cInfo.mIdx = json.getInt("Idx");
	    			cInfo.mPhotoIdx = json.getInt("PhotoIdx");
	    			cInfo.nUserIdx = json.getInt("UserIdx");
	    			cInfo.strName = json.getString("Name");
	    			cInfo.strPhoto = json.getString("Photo");
	    			cInfo.strComment = json.getString("Comment");
	    			cInfo.setRegDate(json.getString("RegDate"));
	    			
	    			items.add(cInfo);
	    		}
	    		
	    		// Remain is read after the loop, and nothing after it can throw, so bRemain is
	    		// true only on a fully parsed page.
	    		bRemain = jsonResult.getString("Remain").equals("YES");
	    		list = items;
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}
		
		if(listener != null)
			listener.onGetCommentList(list, bRemain);
	}
}
