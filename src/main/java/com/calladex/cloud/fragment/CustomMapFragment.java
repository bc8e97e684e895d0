/*
 * Wraps the map's own view in a white-backed MapWrapperLayout and paints every SurfaceView inside
 * both white. onCreateView returns the wrapper to the host, while getView hands back the inner map
 * view, repainting it first. setOnDragListener forwards to the wrapper, so it works only after
 * onCreateView has created it.
 */
package com.calladex.cloud.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class CustomMapFragment extends SupportMapFragment 
{
	/**
	 * The view built by SupportMapFragment; getView returns it instead of the wrapper.
	 */
	private View mOriginalView;
	private MapWrapperLayout mMapWrapperLayout;

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		mOriginalView = super.onCreateView (inflater, parent, savedInstanceState);
		setMapTransparent ((ViewGroup) mOriginalView);

		mMapWrapperLayout = new MapWrapperLayout (getActivity ());
		setMapTransparent (mMapWrapperLayout);
		
		mMapWrapperLayout.setBackgroundColor(Color.WHITE);
		mMapWrapperLayout.addView (mOriginalView);
		return mMapWrapperLayout;
	}

	// Gives every SurfaceView inside the map view a white background
	private void setMapTransparent (ViewGroup group)
	{
		int childCount = group.getChildCount ();
		for (int i = 0; i < childCount; ++i)
		{
			View child = group.getChildAt (i);
			if (child instanceof ViewGroup)
			{
				// Recurses so SurfaceViews nested at any depth are reached.
				setMapTransparent ((ViewGroup) child);
			}
			else if (child instanceof SurfaceView)
			{
				child.setBackgroundColor (Color.WHITE);
			}
		}
	}

	@Override
	public View getView () 
	{
		// Repaints on each call, reaching SurfaceViews the map may have added after onCreateView.
		setMapTransparent ((ViewGroup) mOriginalView);
		return mOriginalView;
	}

	public void setOnDragListener (MapWrapperLayout.OnDragListener onDragListener)
	{
		mMapWrapperLayout.setOnDragListener (onDragListener);
	}

}
