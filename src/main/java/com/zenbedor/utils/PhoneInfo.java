package com.zenbedor.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * The device's model, Android version and screen size, read once at start.
 */
public class PhoneInfo {
	public final String model;
	public final String osVersion;
	public final int screenWidth;
	public final int screenHeight;

	public PhoneInfo(Context context) {
		model = Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
}
