package com.zenbedor.browser.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class ImageUtil {

	private ImageUtil() {
	}

	/**
	 * A new width x height bitmap of src, even when the size is the same: callers recycle src.
	 */
	public static Bitmap zoomBitmap(Bitmap src, int width, int height) {
		// ARGB_8888 keeps alpha and the paint filters while scaling; a width or height of 0 or
		// less makes createBitmap throw.
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(src, null, new Rect(0, 0, width, height),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}
}
