/*
 * Transparent frame layout that passes every touch event to an optional drag listener before the
 * normal dispatch to its children.
 */
package com.calladex.cloud.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapWrapperLayout extends FrameLayout
{
	private OnDragListener mOnDragListener;
	
	public MapWrapperLayout(Context context)
	{
		super(context);
		
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// The listener only observes; the super call still delivers the event and decides the
		// return value.
		if ( mOnDragListener != null )
			mOnDragListener.onDrag(ev);
		
		return super.dispatchTouchEvent(ev);
	}

	public void setOnDragListener(OnDragListener listener)
	{
		mOnDragListener = listener;
	}
	
	public interface OnDragListener
	{
		public void onDrag(MotionEvent ev);
	}
}
