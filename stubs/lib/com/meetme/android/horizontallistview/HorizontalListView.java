// Stand-in for meetme HorizontalListView (com.meetme.android.horizontallistview, not served).
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * Lays all of its adapter's views in one row, dividerWidth apart, and scrolls them sideways by drag
 * or fling. A tap on an item reports its adapter position to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private int mDividerWidth;
	private final OverScroller mScroller;
	private final GestureDetector mGestures;
	private boolean mScrolling;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new OverScroller(context);
		mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				mScrolling = true;
				scrollTo(clamp(getScrollX() + (int) dx), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				mScroller.fling(getScrollX(), 0, (int) -vx, 0, 0, maxScroll(), 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	public void setDividerWidth(int width) {
		mDividerWidth = width;
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
		scrollTo(0, 0);
		rebuild();
	}

	@Override
	public View getSelectedView() {
		// This is always null, and setSelection below ignores its argument. The library keeps the
		// selected adapter position and returns that position's view.
		return null;
	}

	/** No selection in a row of items. */
	@Override
	public void setSelection(int position) {
	}

	/** One child per adapter item, made anew from the adapter. */
	private void rebuild() {
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Each item gets its own new child with no recycled view, so every item stays in
			// memory at once. The library makes views only for the visible items and reuses views
			// that scroll out.
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), LayoutParams.WRAP_CONTENT);
		int tallest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : childHeightSpec);
			tallest = Math.max(tallest, child.getMeasuredHeight());
		}
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(tallest + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			// The divider is only an empty gap of dividerWidth here. The library also draws a
			// divider drawable in that gap.
			x += child.getMeasuredWidth() + mDividerWidth;
		}
		scrollTo(clamp(getScrollX()), 0);
	}

	private int maxScroll() {
		int count = getChildCount();
		if (count == 0) return 0;
		return Math.max(0, getChildAt(count - 1).getRight() + getPaddingRight() - getWidth());
	}

	private int clamp(int x) {
		return Math.max(0, Math.min(maxScroll(), x));
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(clamp(mScroller.getCurrX()), 0);
			postInvalidateOnAnimation();
		}
	}

	/** Every touch goes to the gestures; once it scrolls, the children get a cancel and no more. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) mScrolling = false;
		boolean wasScrolling = mScrolling;
		mGestures.onTouchEvent(event);
		if (!mScrolling) {
			super.dispatchTouchEvent(event);
		} else if (!wasScrolling) {
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		return true;
	}
}
