/*
 * Shows one photo's large image in a zoomable view and passes a tap back to the hosting activity.
 * The photo info is set by newInstance, written to the saved-state bundle under KEY_CONTENT, and
 * read back in onCreate, so onCreateView can still load the image after the fragment is recreated.
 */
package com.calladex.cloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.bramerel.CustomView.TouchImageView;
import com.bramerel.validation2.R;

public class DRMImageFragment extends Fragment {

	DRMPhotoInfo	mInfo;

	private static final String KEY_CONTENT = "ProductGalleryFragment:Content";

	/**
	 * mInfo is assigned straight to the field rather than through fragment arguments, so after
	 * recreation it comes back only from the bundle that onSaveInstanceState wrote.
	 */
	public static DRMImageFragment newInstance(DRMPhotoInfo mInfo) {
		DRMImageFragment fragment = new DRMImageFragment();
		fragment.mInfo = mInfo;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored value replaces whatever newInstance set; with no saved state the field is
		// left as it is.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
			mInfo = savedInstanceState.getParcelable(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.large_image_cell, null);
		TouchImageView imageView = (TouchImageView) v.findViewById(R.id.iv_photo);

		DRMImageLoader.loadImageWithPicasso(getActivity(), imageView, mInfo.getLargePhotoPath());
		// A tap anywhere on the cell, not only on the image, asks the host to open the photo; the
		// cast means the host must be a DRMActivity.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((DRMActivity) getActivity()).startViewPhoto(mInfo);
			}
		});

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(KEY_CONTENT, mInfo);
	}
}
