/*
 * An ImageView whose measured height follows a width:height ratio set through setRatio, 1:1 by
 * default, and whose image opacity can be dimmed through setFoggy. setViewAlpha picks the
 * image-alpha call by SDK level, and onMeasure takes the full width offered and derives the height
 * from the stored ratio.
 */
package com.calladex.cloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DRMImageView extends ImageView{

	int mWidth = 1;
	int mHeight = 1;
	
	public DRMImageView(Context context) {
		super(context);
	}

	public DRMImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DRMImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setRatio(int nWidth, int nHeight) {
		mWidth = nWidth;
		mHeight = nHeight;
	}
	
	public void setFoggy(boolean bFoggy) {
		// 100 out of 255 leaves the image about 39% opaque; 255 is fully opaque.
		if(bFoggy) {
			setViewAlpha(100);
		}
		else {
			setViewAlpha(255);
		}
	}
	
	@SuppressLint("NewApi")
	public void setViewAlpha(int alpha) {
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
		
		// For example, width 480 at ratio 4:3 gives 480 * 3 / 4 = 360; integer division drops any
		// fraction, and a zero width ratio instead keeps both offered sizes.
		int nNewHeight = nWidthSize * mHeight / mWidth;
		setMeasuredDimension(nWidthSize, nNewHeight);
	}
}
