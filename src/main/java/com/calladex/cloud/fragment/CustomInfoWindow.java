package com.calladex.cloud.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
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
	public View getInfoWindow(final Marker marker) 
	{
		// A new view is inflated for every marker shown. The title is loaded as the image source
		// and the snippet is shown as the count.
		View view = LayoutInflater.from(mContext).inflate(R.layout.custom_info_window, null, false);

		TextView tvCount = (TextView) view.findViewById(R.id.tv_info_window_cnt);
		ImageView ivThumbnail = (ImageView) view.findViewById(R.id.iv_info_window_thumbnail);

		tvCount.setText(marker.getSnippet());
		// The map draws this view once, as a snapshot, so an image that arrives later is shown by
		// opening the window again. That pass finds the image in Glide's memory cache and sets it
		// at once, so it does not open the window again.
		Glide.with(mContext).load(marker.getTitle()).listener(new RequestListener<String, GlideDrawable>()
		{
			@Override
			public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource)
			{
				return false;
			}

			@Override
			public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource)
			{
				if (!isFromMemoryCache && marker.isInfoWindowShown())
					marker.showInfoWindow();
				return false;
			}
		}).into(ivThumbnail);

		return view;
	}

	@Override
	public View getInfoContents(Marker marker) 
	{
		// Never consulted, since getInfoWindow always returns a view.
		return null;
	}
}
