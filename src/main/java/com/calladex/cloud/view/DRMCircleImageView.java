/*
 * Keeps RoundedImageView's drawing but turns on oval clipping in every constructor, so the image
 * is circular whether the view is made in code or inflated from XML.
 */
package com.calladex.cloud.view;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.RoundedImageView;

/**
 * Image clipped to a circle (country flags).
 */
public class DRMCircleImageView extends RoundedImageView {

	public DRMCircleImageView(Context context) {
		super(context);
		setOval(true);
	}

	public DRMCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOval(true);
	}

	public DRMCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOval(true);
	}
}
