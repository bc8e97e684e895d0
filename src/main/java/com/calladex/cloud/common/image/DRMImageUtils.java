package com.calladex.cloud.common.image;

import android.graphics.Bitmap;

import com.bramerel.util.Utils;

/**
 * Rotations return a new bitmap; the source is left for the caller to recycle.
 */
public class DRMImageUtils {

	// Clockwise by degrees.
	public static Bitmap rotate(Bitmap src, int degrees) {
		return Utils.RotateBitmap(src, degrees);
	}

	public static Bitmap rotate90(Bitmap src) {
		return rotate(src, 90);
	}
}
