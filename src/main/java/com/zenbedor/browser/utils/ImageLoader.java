package com.zenbedor.browser.utils;

import android.content.Context;

/**
 * The app-wide image loader JWApp keeps (getImageLoader); nothing loads through it yet.
 */
public class ImageLoader {
	private final Context mContext;

	/**
	 * The given context is held for the loader's whole life.
	 */
	public ImageLoader(Context context) {
		mContext = context;
	}
}
