// Stand-in for handmark PullToRefresh's PullToRefreshBase (not served).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A LinearLayout holding the refreshable view. Dragging past the view's start (top) or end (bottom), as the
 * mode allows, pulls the content along; let go after PULL_DP it refreshes: the listener is called and no
 * other pull starts until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** Which ends may be pulled. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	/** The look of the loading indicator (none is drawn here). */
	public enum AnimationStyle {
		ROTATE, FLIP
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Drag distance (dp) that makes a pull a refresh. */
	private static final int PULL_DP = 64;
	/** The content moves this much slower than the finger. */
	private static final float FRICTION = 2f;

	private final T mRefreshableView;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private float mDownY;
	/** +1 while pulling from the start, -1 from the end, 0 otherwise. */
	private int mPull;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public PullToRefreshBase(Context context, Mode mode) {
		this(context);
		mMode = mode;
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
		this(context, mode);
	}

	/** Builds the inner view, with the same attributes as this layout. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the inner view shows its first (start) or last (end) content in full. */
	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public Mode getMode() {
		return mMode;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Starts a refresh as a pull would (not in DISABLED mode, nor while refreshing). */
	public void setRefreshing() {
		if (mMode == Mode.DISABLED || mRefreshing) return;
		mRefreshing = true;
		if (mOnRefreshListener != null) mOnRefreshListener.onRefresh(this);
	}

	/** Ends the refresh; the next pull may start one again. */
	public void onRefreshComplete() {
		mRefreshing = false;
	}

	private boolean allowsStart() {
		return mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
	}

	private boolean allowsEnd() {
		return mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mDownY;
			if (dy > mTouchSlop && allowsStart() && isReadyForPullStart())
				mPull = 1;
			else if (dy < -mTouchSlop && allowsEnd() && isReadyForPullEnd())
				mPull = -1;
			break;
		}
		return mPull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPull == 0) return super.onTouchEvent(event);
		float distance = Math.max(0, (event.getY() - mDownY) * mPull);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			scrollTo(0, (int) (-mPull * distance / FRICTION));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollTo(0, 0);
			mPull = 0;
			boolean far = distance >= PULL_DP * getResources().getDisplayMetrics().density;
			if (event.getActionMasked() == MotionEvent.ACTION_UP && far) setRefreshing();
			break;
		}
		return true;
	}
}
