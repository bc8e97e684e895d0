package com.calladex.cloud.common.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Photo filters 0 to 8. Effect 0 is the original and returns src itself; the others return a new
 * bitmap of the same size and leave src as it is.
 */
public class DRMImageEffect {

	public static Bitmap applyEffect(int nEffect, Bitmap src) {
		ColorMatrix matrix = new ColorMatrix();
		switch (nEffect) {
		case 1:	// 흑백
			matrix.setSaturation(0);
			break;
		case 2:	// 세피아
			matrix.setSaturation(0);
			ColorMatrix sepia = new ColorMatrix();
			sepia.setScale(1f, 0.95f, 0.82f, 1f);
			matrix.postConcat(sepia);
			break;
		case 3:	// 반전
			matrix.set(new float[] {
					-1, 0, 0, 0, 255,
					0, -1, 0, 0, 255,
					0, 0, -1, 0, 255,
					0, 0, 0, 1, 0 });
			break;
		case 4:	// 밝게
			matrix.set(shift(40));
			break;
		case 5:	// 어둡게
			matrix.set(shift(-40));
			break;
		case 6:	// 대비
			matrix.set(new float[] {
					1.5f, 0, 0, 0, -64,
					0, 1.5f, 0, 0, -64,
					0, 0, 1.5f, 0, -64,
					0, 0, 0, 1, 0 });
			break;
		case 7:	// 따뜻하게
			matrix.setScale(1.1f, 1f, 0.85f, 1f);
			break;
		case 8:	// 선명하게
			matrix.setSaturation(1.8f);
			break;
		default:
			return src;
		}

		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(result).drawBitmap(src, 0, 0, paint);
		return result;
	}

	// Adds value to red, green and blue.
	static float[] shift(float value) {
		return new float[] {
				1, 0, 0, 0, value,
				0, 1, 0, 0, value,
				0, 0, 1, 0, value,
				0, 0, 0, 1, 0 };
	}
}
