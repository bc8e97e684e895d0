/*
 * A pull-to-refresh grid that sets up its inner GridView with three columns, spacing scaled by
 * ResolutionSet.fXpro, even padding and no selection highlight, and allows pulling only from the
 * end. Every constructor runs initGridView after the base class has built the refreshable view.
 * SetGridViewMode later switches between one and three columns.
 */
package com.calladex.cloud.view.grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

public class PhotoRoomGridView extends PullToRefreshGridView {

	Context mContext = null;
	GridView mGridView = null;
	
	public PhotoRoomGridView(Context context) {
		super(context);

		initGridView(context);
	}

	
	public PhotoRoomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initGridView(context);
	}
	
	public PhotoRoomGridView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        
        initGridView(context);
    }

    public PhotoRoomGridView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
        
        initGridView(context);
    }
    
    @SuppressLint("NewApi")
	void initGridView(Context context) {
    	mContext = context;
    	mGridView = getRefreshableView();
    	
    	Resources resource = getResources();
    	// Adding 0.50001 before the int cast rounds to the nearest pixel: a scale of 1.5 and a
    	// spacing of 5 give 7.5 + 0.50001, which becomes 8.
    	int spacing = (int)(ResolutionSet.fXpro * resource.getInteger(R.integer.grid_item_spacing) + 0.50001);
    	int paddingsize = resource.getDimensionPixelSize(R.dimen.drm_layout_margin);
    	
    	mGridView.setHorizontalSpacing(spacing);
    	mGridView.setVerticalSpacing(spacing);
    	mGridView.setNumColumns(3);
    	mGridView.setPadding(paddingsize, paddingsize , paddingsize , paddingsize);
    	// An empty StateListDrawable draws nothing, so pressed or selected items get no highlight.
    	mGridView.setSelector(new StateListDrawable());
    	mGridView.setVerticalScrollBarEnabled(false);
        this.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }
    
	public void SetGridViewMode( int mode )
	{
		// Number of columns on grid-view.
		// {1 ,3 }
		
		if( mode == 3 || mode == 1 )
			mGridView.setNumColumns(mode);
		else
			return;
	}
}
