/*
 * Keeps the photo list that the DRM activity supplies and holds a listener for requesting further
 * pages.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.data.DRMPhotoInfo;

import java.util.ArrayList;

public class DRMPhotoFragment extends DRMFragment {

	DRMActivity mActivity;

	ArrayList<DRMPhotoInfo> mPhotos = new ArrayList<>();

	onLoadMoreListener mOnLoadMoreListener;

	@Override
	public void onAttach(Activity context) {
		// Casts the host to DRMActivity, so any other host fails here.
		mActivity = (DRMActivity)context;
		super.onAttach(context);
	}

	//액티비티로부터 받은 사진의 리스트 정보
	public void onLoadedPhotoList(ArrayList<DRMPhotoInfo> list, boolean isAppend, boolean isFinish) {
		// Appends when asked and a list exists; otherwise the given list reference replaces the
		// current one.
		if(mPhotos != null && isAppend) mPhotos.addAll(list);
		else mPhotos = list;
	}

	public void setOnLoadMoreListener(onLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	/**
	 * Receives this fragment and the page number to load.
	 */
	public interface onLoadMoreListener {
		public void onLoadMore(DRMPhotoFragment fragment, int page);
	}

}
