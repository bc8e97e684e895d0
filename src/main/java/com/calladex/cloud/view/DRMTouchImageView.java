/*
 * Extends TouchImageView with the same ratio sizing and dimming as DRMImageView: setRatio stores a
 * width:height ratio, 1:1 by default, that onMeasure applies to the full offered width, and
 * setFoggy switches the image opacity through setViewAlpha.
 */
package com.calladex.cloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.bramerel.CustomView.TouchImageView;

public class DRMTouchImageView extends TouchImageView {
	int mWidth = 1;
	int mHeight = 1;
	
	public DRMTouchImageView(Context context) {
		super(context);
	}

	public DRMTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DRMTouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setRatio(int nWidth, int nHeight) {
		mWidth = nWidth;
		mHeight = nHeight;
	}
	
	public void setFoggy(boolean bFoggy) {
		// 100 out of 255 leaves the image about 39% opaque; 255 restores full opacity.
		if(bFoggy) {
			setViewAlpha(100);
		}
		else {
			setViewAlpha(255);
		}
	}
	
	@SuppressLint("NewApi")
	public void setViewAlpha(int alpha) {
		// setImageAlpha exists from API 16 on; older devices fall back to setAlpha(int), and both
		// take values from 0 to 255.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { 
			setImageAlpha(alpha);
		}
		else {
			setAlpha(alpha);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int nWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		int nHeightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		if(mWidth == 0) {
			setMeasuredDimension(nWidthSize, nHeightSize);
			return;
		}
		
		// Width 600 at ratio 2:1 gives 600 * 1 / 2 = 300; a zero width ratio skips the division
		// and keeps both offered sizes.
		int nNewHeight = nWidthSize * mHeight / mWidth;
		setMeasuredDimension(nWidthSize, nNewHeight);
	}
}
