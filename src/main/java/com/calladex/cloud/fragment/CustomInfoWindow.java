package com.calladex.cloud.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.bramerel.validation2.R;

/**
 * 클러스터 - 마커정보창.
 */
public class CustomInfoWindow implements GoogleMap.InfoWindowAdapter
{
	private Context mContext;

	public CustomInfoWindow(Context context) 
	{
		mContext = context;
	}

	@Override
	public View getInfoWindow(Marker marker) 
	{
		// A new view is inflated for every marker shown. The title is loaded as the image source
		// and the snippet is shown as the count.
		View view = LayoutInflater.from(mContext).inflate(R.layout.custom_info_window, null, false);

		TextView tvCount = (TextView) view.findViewById(R.id.tv_info_window_cnt);
		ImageView ivThumbnail = (ImageView) view.findViewById(R.id.iv_info_window_thumbnail);

		tvCount.setText(marker.getSnippet());
		Glide.with(mContext).load(marker.getTitle()).into(ivThumbnail);

		return view;
	}

	@Override
	public View getInfoContents(Marker marker) 
	{
		// Never consulted, since getInfoWindow always returns a view.
		return null;
	}
}
