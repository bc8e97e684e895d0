/*
 * A RoundedImageView that takes its height from a width:height ratio and draws rounded corners of
 * radius mRadius, 15 by default, on a transparent background. Every constructor and setRadius go
 * through setRounded, which pushes the current flag and radius into the base view, so a change to
 * either setting takes effect at once.
 */
package com.calladex.cloud.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.makeramen.RoundedImageView;

public class DRMRoundImageView extends RoundedImageView {
	private static final float Trans = -25f;
	/**
	 * A row-major 4x5 color matrix: identity on each channel plus an offset of Trans on red, green
	 * and blue, darkening each by 25 out of 255 while alpha stays as it is; BT_NOT_SELECTED is the
	 * plain identity.
	 */
	private static final float[] BT_SELECTED = new float[] { 
		1, 0, 0, 0, Trans, 
		0, 1, 0, 0, Trans, 
		0, 0, 1, 0, Trans, 
		0, 0, 0, 1, 0 
	};
	private static final float[] BT_NOT_SELECTED = new float[] { 
		1, 0, 0, 0, 0, 
		0, 1, 0, 0, 0, 
		0, 0, 1, 0, 0, 
		0, 0, 0, 1, 0 
	};
	private ColorMatrixColorFilter mNormalFilter;
	private ColorMatrixColorFilter mPressFilter;

	/**
	 * The 1:1 default ratio used by onMeasure; mRadius is the corner radius applied while mRounded
	 * is true.
	 */
	int mWidth = 1;
	int mHeight = 1;
	int mRadius = 15;
	boolean mRounded = true;
	
	public DRMRoundImageView(Context context) {
		// Field initializers run after super() returns, so mRounded and mRadius already hold true
		// and 15 when setRounded is called here.
		super(context);
		setRounded(mRounded);
	}

	public DRMRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRounded(mRounded);
	}
	
	public DRMRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setRounded(mRounded);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	public void setRatio(int nWidth, int nHeight) {
		mWidth = nWidth;
		mHeight = nHeight;
	}
	
	public void setRadius(int nRadius) {
		mRadius = nRadius;
		setRounded(mRounded);
	}
	
	public void setRounded(boolean bRounded) {
		
		mRounded = bRounded;
	
		mutateBackground(mRounded);

		setBackgroundColor(Color.TRANSPARENT);
		
		// Turning rounding off sets the radius to 0 but keeps mRadius, so a later setRounded(true)
		// brings the old radius back.
		setCornerRadius((float) (bRounded ? mRadius : 0));
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int nWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		int nHeightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		if(mWidth == 0) {
			setMeasuredDimension(nWidthSize, nHeightSize);
			return;
		}
		
		// For example, width 300 at ratio 16:9 gives 300 * 9 / 16 = 168, with the fraction
		// truncated; a zero width ratio keeps both offered sizes.
		int nNewHeight = nWidthSize * mHeight / mWidth;
		setMeasuredDimension(nWidthSize, nNewHeight);
	}
}
