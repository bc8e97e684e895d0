package com.bramerel.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose pages slide up and down: touches are read with x and y swapped, and each page
 * is moved from the side to above or below.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(page.getHeight() * position);
			}
		});
	}

	MotionEvent swapXY(MotionEvent event) {
		float x = event.getX() / getWidth() * getHeight();
		float y = event.getY() / getHeight() * getWidth();
		event.setLocation(y, x);
		return event;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
		swapXY(event);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(swapXY(event));
	}
}
