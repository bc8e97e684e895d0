package com.calladex.cloud.common.image;

import android.content.Context;
import android.widget.ImageView;

import com.calladex.cloud.net.ServerInfo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Loads images into views with Picasso. A url may be a server url, a "file://" uri or a bare file
 * path; resource ids may be drawables or colors (0 = none).
 */
public class DRMImageLoader {

	public static void loadImageWithPicasso(Context context, ImageView iv, String url) {
		loadImageWithPicasso(context, iv, url, 0, 0, false, 0, 0);
	}

	public static void loadImageWithPicasso(Context context, ImageView iv, String url, int placeholderRes) {
		loadImageWithPicasso(context, iv, url, placeholderRes, placeholderRes, false, 0, 0);
	}

	public static void loadImageWithPicasso(Context context, ImageView iv, String url, int placeholderRes, int errorRes) {
		loadImageWithPicasso(context, iv, url, placeholderRes, errorRes, false, 0, 0);
	}

	public static void loadImageWithPicasso(Context context, ImageView iv, String url, int placeholderRes, int errorRes,
			boolean bResize, int width, int height) {
		// Picasso refuses an empty path, so the error image is shown at once.
		if (url == null || url.trim().length() == 0) {
			if (errorRes != 0)
				iv.setImageResource(errorRes);
			else
				iv.setImageDrawable(null);
			return;
		}

		RequestCreator request;
		if (url.startsWith("http"))
			request = Picasso.with(context).load(ServerInfo.toServerUrl(url));
		else if (url.startsWith("/"))
			request = Picasso.with(context).load(new File(url));
		else
			request = Picasso.with(context).load(url);

		if (placeholderRes != 0)
			request.placeholder(placeholderRes);
		if (errorRes != 0)
			request.error(errorRes);
		if (bResize)
			request.resize(width, height).centerCrop();
		request.into(iv);
	}
}
