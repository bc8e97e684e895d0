package com.bramerel.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bramerel.config.Config;
import com.bramerel.util.Utils;

/**
 * Shows the shared temp.png (Utils.savePhotoToFile) with a square crop frame the user drags over
 * it. save() writes the framed part back to it.
 */
public class CustomCropImageView extends ImageView {
	RectF mFrame = new RectF();
	Paint mPaint = new Paint();
	float mLastX, mLastY;

	public CustomCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
		setImageBitmap(BitmapFactory.decodeFile(Config.PRIVATE_IMAGE_PATH + "temp.png"));
	}

	// The frame starts as the largest centred square inside the view, 80% of its shorter side.
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float size = Math.min(w, h) * 0.8f;
		mFrame.set((w - size) / 2f, (h - size) / 2f, (w + size) / 2f, (h + size) / 2f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(mFrame, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = Math.max(-mFrame.left, Math.min(getWidth() - mFrame.right, event.getX() - mLastX));
			float dy = Math.max(-mFrame.top, Math.min(getHeight() - mFrame.bottom, event.getY() - mLastY));
			mFrame.offset(dx, dy);
			invalidate();
		}
		mLastX = event.getX();
		mLastY = event.getY();
		return true;
	}

	// Maps the frame back onto the picture's pixels and saves that part.
	public void save() {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable))
			return;
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		RectF rect = new RectF(mFrame);
		rect.offset(-getPaddingLeft(), -getPaddingTop());
		inverse.mapRect(rect);
		if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()))
			return;
		// The frame may reach past a wide picture's top and bottom: the crop stays square.
		float side = Math.min(rect.width(), rect.height());
		rect.set(rect.centerX() - side / 2, rect.centerY() - side / 2, rect.centerX() + side / 2, rect.centerY() + side / 2);
		Utils.savePhotoToFile(Bitmap.createBitmap(bitmap, (int) rect.left, (int) rect.top,
				Math.max(1, (int) rect.width()), Math.max(1, (int) rect.height())));
	}
}
