// Stand-in for bulletnoid StaggeredGridView (com.bulletnoid.android.widget.StaggeredGridView, not served).
package com.bulletnoid.android.widget.StaggeredGridView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * Lays all of its adapter's views in two columns, each view under the shorter column, itemMargin apart,
 * and scrolls them by drag or fling. Scrolling on at the end asks the OnLoadmoreListener for more,
 * once until the adapter's data changes.
 */
public class StaggeredGridView extends ViewGroup {
	public interface OnLoadmoreListener {
		void onLoadmore();
	}

	private static final int COLUMNS = 2;

	private ListAdapter mAdapter;
	private int mItemMargin;
	private int mContentHeight;
	private OnLoadmoreListener mOnLoadmoreListener;
	private boolean mLoadmoreAsked;
	private boolean mScrolling;
	private OverScroller mScroller;
	private GestureDetector mGestures;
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

	public StaggeredGridView(Context context) {
		super(context);
		init(context);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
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
				scrollWithin(getScrollY() + (int) dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				mScroller.fling(0, getScrollY(), 0, (int) -vy, 0, 0, 0, maxScroll());
				postInvalidateOnAnimation();
				return true;
			}
		});
	}

	public void setItemMargin(int margin) {
		mItemMargin = margin;
		requestLayout();
	}

	public void setOnLoadmoreListener(OnLoadmoreListener listener) {
		mOnLoadmoreListener = listener;
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
		rebuild();
	}

	/** The adapter position of the item at (x, y) in this view's coordinates, or AdapterView.INVALID_POSITION. */
	public int pointToPosition(int x, int y) {
		x += getScrollX();
		y += getScrollY();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) return i;
		}
		return AdapterView.INVALID_POSITION;
	}

	/** One child per adapter item, made anew from the adapter. */
	private void rebuild() {
		mLoadmoreAsked = false;
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Every adapter item is inflated at once, with no convert view passed, and the views
			// are never recycled, unlike the library, which reuses views and only creates those on
			// screen.
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	private int columnWidth(int width) {
		return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - mItemMargin * (COLUMNS + 1)) / COLUMNS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int columnSpec = MeasureSpec.makeMeasureSpec(columnWidth(width), MeasureSpec.EXACTLY);
		int[] bottoms = new int[COLUMNS];
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int h = child.getLayoutParams().height;
			child.measure(columnSpec, h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int column = shortest(bottoms);
			bottoms[column] += mItemMargin + child.getMeasuredHeight();
		}
		mContentHeight = getPaddingTop() + Math.max(bottoms[0], bottoms[1]) + mItemMargin + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(mContentHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int columnWidth = columnWidth(r - l);
		int[] bottoms = new int[COLUMNS];
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int column = shortest(bottoms);
			int left = getPaddingLeft() + mItemMargin + column * (columnWidth + mItemMargin);
			int top = getPaddingTop() + bottoms[column] + mItemMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			bottoms[column] = top + child.getMeasuredHeight() - getPaddingTop();
		}
		scrollTo(0, Math.min(getScrollY(), maxScroll()));
	}

	private static int shortest(int[] bottoms) {
		return bottoms[1] < bottoms[0] ? 1 : 0;
	}

	private int maxScroll() {
		return Math.max(0, mContentHeight - getHeight());
	}

	/** Scrolls to y kept within the content; going past the end asks for more. */
	private void scrollWithin(int y) {
		int max = maxScroll();
		boolean down = y > getScrollY();
		scrollTo(0, Math.max(0, Math.min(max, y)));
		if (down && y >= max) loadmore();
	}

	private void loadmore() {
		if (mLoadmoreAsked || mOnLoadmoreListener == null || getChildCount() == 0) return;
		mLoadmoreAsked = true;
		mOnLoadmoreListener.onLoadmore();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollWithin(mScroller.getCurrY());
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
