package com.zenbedor.analytics;

import android.content.Context;

import com.zenbedor.utils.Trace;

/**
 * The app's wrapper of Umeng (友盟) analytics. The Umeng SDK cannot be had here, so every call is
 * only written to the log.
 */
public class UMStatistics {
	private static final String TAG = "UMStatistics ";

	/**
	 * The methods taking a Context need a non-null one, since they log its class name.
	 */
	public static void config(Context context) {
		Trace.d(TAG, "config " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Trace.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Trace.d(TAG, "onPause " + context.getClass().getSimpleName());
	}

	/**
	 * context is not used; only the event id is logged.
	 */
	public static void onClickEvent(Context context, String eventId) {
		Trace.d(TAG, "onClickEvent " + eventId);
	}

	public static void onPageStart(String page) {
		Trace.d(TAG, "onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		Trace.d(TAG, "onPageEnd " + page);
	}
}
