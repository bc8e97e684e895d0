/*
 * Wraps the shared Universal Image Loader singleton so views can show images by URI. The option
 * setters store one static DisplayImageOptions, and the last call wins for every later display.
 * Only the two void setters call init on the loader. setImageLoader with three arguments uses the
 * stored options and sets defaults first if none exist, while the sized overload ignores them. A
 * shared listener fades in each URI only the first time it is shown.
 */
package com.calladex.cloud.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NewImageLoader {

	@SuppressWarnings("unused")
	private static int imgW = 0, imgH = 0;
	/**
	 * Shared by every caller and replaced by each setter, so setting options for one screen
	 * changes later displays everywhere.
	 */
	private static DisplayImageOptions options;
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	
	public static void setImageLoaderOption(Context context,int iconLoading, int iconEmptyUri, int iconFail, int cornerPixels) {
		// The loader must be initialized before displayImage or loadImage is called; this builds a
		// default configuration from the context.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(iconLoading) // resource or drawable
				.showImageForEmptyUri(iconEmptyUri) // resource or drawable
				.showImageOnFail(iconFail) // resource or drawable
				.cacheInMemory(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(cornerPixels))
				.build();
	}
	
	/**
	 * Stores and also returns the options, with memory caching off, but never initializes the
	 * loader, so an earlier init is needed before displaying.
	 */
	public static DisplayImageOptions setImageLoaderOption2(Context context,int iconLoading, int iconEmptyUri, int iconFail, int cornerPixels) {
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(iconLoading) // resource or drawable
		.showImageForEmptyUri(iconEmptyUri) // resource or drawable
		.showImageOnFail(iconFail) // resource or drawable
		.cacheInMemory(false)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(cornerPixels))
		.build();
		return options;
	}
	
	public static DisplayImageOptions setImageLoaderOption3(Context context) {
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(0) // resource or drawable
		.showImageForEmptyUri(0) // resource or drawable
		.showImageOnFail(0) // resource or drawable
		.cacheInMemory(false)
		.build();
		return options;
	}

	/**
	 * Same as the five-argument setter, but with a corner radius of 0 and EXIF orientation not
	 * applied.
	 */
	public static void setImageLoaderOption(Context context, int iconLoading, int iconEmptyUri, int iconFail) {
	    ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	    options = new DisplayImageOptions.Builder()
				.showImageOnLoading(iconLoading) // resource or drawable
				.showImageForEmptyUri(iconEmptyUri) // resource or drawable
				.showImageOnFail(iconFail) // resource or drawable
				.cacheInMemory(false)
				.considerExifParams(false)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
	}

	public static void setImageLoader(Context context, String imageUri, ImageView imageView) {
		// Only a null check triggers setup, so if setImageLoaderOption2 or 3 ran first, init is
		// skipped here.
		if (options == null) 
			setImageLoaderOption(context, 0, 0, 0, 0);
		
		ImageLoader.getInstance().displayImage(imageUri, imageView, options, animateFirstListener);
	}
	
	/**
	 * Uses neither the stored options nor the fade listener; the decoded bitmap at imageSize is
	 * set straight into the view.
	 */
	public static void setImageLoader(Context context, String imageUri, final ImageView imageView, ImageSize imageSize) {
		// The bitmap is loaded at the given size and then set into the given view.
		ImageLoader.getInstance().loadImage(imageUri, imageSize, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
				imageView.setImageBitmap(loadedImage);
			}
		});
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Holds each URI already faded in; a synchronized list because load callbacks can come
		 * from more than one thread.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// For example, the first load of a URI fades in over 500 ms and is recorded; a
				// later load of the same URI appears without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
}
