package com.bramerel.CustomView;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing around each grid item: half the horizontal space on each side, so two columns are
 * nHorizontal apart, and half the vertical space above and below.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
	private final int mHorizontal;
	private final int mVertical;

	public SpacesItemDecoration(int nHorizontal, int nVertical) {
		mHorizontal = nHorizontal;
		mVertical = nVertical;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(mHorizontal / 2, mVertical / 2, mHorizontal / 2, mVertical / 2);
	}
}
