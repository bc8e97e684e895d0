package com.bramerel.CustomView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that fits its picture and lets the user zoom it (pinch or double tap, up to 4x) and
 * move it while zoomed. Each new picture is fitted again. Unzoomed, it leaves horizontal swipes
 * to a surrounding ViewPager.
 */
public class TouchImageView extends ImageView {
	static final float MAX_ZOOM = 4f;

	Matrix mMatrix;
	float mZoom = 1f;
	float mLastX, mLastY;
	ScaleGestureDetector mScaleDetector;
	GestureDetector mGestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	void init(Context context) {
		mMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mZoom > 1f)
					fitImage();
				else
					zoomBy(2f, e.getX(), e.getY());
				return true;
			}

			// A tap is a click: this view's listener, or else the parent's (the cell around it).
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (!hasOnClickListeners() && getParent() instanceof View)
					((View) getParent()).performClick();
				else
					performClick();
				return true;
			}
		});
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	// Shows the whole picture centred; the super constructor calls this before init.
	void fitImage() {
		Drawable drawable = getDrawable();
		if (mMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
			return;
		float dw = drawable.getIntrinsicWidth();
		float dh = drawable.getIntrinsicHeight();
		float scale = Math.min(getWidth() / dw, getHeight() / dh);
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
		mZoom = 1f;
		setImageMatrix(mMatrix);
	}

	void zoomBy(float factor, float focusX, float focusY) {
		float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * factor));
		factor = zoom / mZoom;
		mZoom = zoom;
		mMatrix.postScale(factor, factor, focusX, focusY);
		keepInside();
	}

	// The picture's rectangle on screen.
	RectF getImageRect() {
		Drawable drawable = getDrawable();
		RectF rect = new RectF(0, 0, drawable == null ? 0 : drawable.getIntrinsicWidth(), drawable == null ? 0 : drawable.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		return rect;
	}

	// A side smaller than the view is centred; a larger one leaves no gap at the edges.
	void keepInside() {
		RectF rect = getImageRect();
		float dx = 0, dy = 0;
		if (rect.width() <= getWidth())
			dx = (getWidth() - rect.width()) / 2f - rect.left;
		else if (rect.left > 0)
			dx = -rect.left;
		else if (rect.right < getWidth())
			dx = getWidth() - rect.right;
		if (rect.height() <= getHeight())
			dy = (getHeight() - rect.height()) / 2f - rect.top;
		else if (rect.top > 0)
			dy = -rect.top;
		else if (rect.bottom < getHeight())
			dy = getHeight() - rect.bottom;
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mZoom > 1f && !mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				keepInside();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The remaining finger goes on from where it is.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(index);
			mLastY = event.getY(index);
			break;
		}
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (mZoom <= 1f)
			return false;
		RectF rect = getImageRect();
		return direction < 0 ? rect.left < 0 : rect.right > getWidth();
	}
}
