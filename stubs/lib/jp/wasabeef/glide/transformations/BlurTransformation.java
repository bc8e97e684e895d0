// Stand-in for jp.wasabeef glide-transformations 2.x BlurTransformation (not served for Glide 3).
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Scales down by the sampling factor, then blurs with a triangle kernel of the radius
 * (two box passes of half the radius each way, as a stack blur). */
public class BlurTransformation extends BitmapTransformation {
	private static final int DEFAULT_RADIUS = 25;
	private static final int DEFAULT_SAMPLING = 1;

	private final int mRadius;
	private final int mSampling;

	public BlurTransformation(Context context) {
		this(context, DEFAULT_RADIUS, DEFAULT_SAMPLING);
	}

	public BlurTransformation(Context context, int radius) {
		this(context, radius, DEFAULT_SAMPLING);
	}

	public BlurTransformation(Context context, int radius, int sampling) {
		super(context);
		mRadius = radius;
		mSampling = Math.max(1, sampling);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		int width = Math.max(1, source.getWidth() / mSampling);
		int height = Math.max(1, source.getHeight() / mSampling);
		Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
		if (result == null) result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.eraseColor(0);

		Canvas canvas = new Canvas(result);
		canvas.scale(1f / mSampling, 1f / mSampling);
		canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

		int[] pixels = new int[width * height];
		result.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] buffer = new int[pixels.length];
		int half = (mRadius + 1) / 2;
		for (int pass = 0; pass < 2; pass++) {
			boxBlur(pixels, buffer, width, height, 1, width, half);
			boxBlur(buffer, pixels, height, width, width, 1, half);
		}
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * One box-blur pass along lines: `lines` lines of `length` pixels, `step` apart inside a line and
	 * `lineStep` apart between lines; reads src, writes dst. Edges repeat the edge pixel.
	 */
	private static void boxBlur(int[] src, int[] dst, int length, int lines, int step, int lineStep, int radius) {
		int window = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int c = src[start + clamp(i, length) * step];
				a += c >>> 24;
				r += (c >> 16) & 0xff;
				g += (c >> 8) & 0xff;
				b += c & 0xff;
			}
			for (int i = 0; i < length; i++) {
				dst[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window);
				int in = src[start + clamp(i + radius + 1, length) * step];
				int out = src[start + clamp(i - radius, length) * step];
				a += (in >>> 24) - (out >>> 24);
				r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}

	@Override
	public String getId() {
		return "BlurTransformation(radius=" + mRadius + ", sampling=" + mSampling + ")";
	}
}
