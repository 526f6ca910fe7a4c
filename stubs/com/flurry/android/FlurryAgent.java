/*
 * Stand-in for the Flurry analytics SDK (the served versions lack these members): analytics is
 * not rebuilt, so every call does nothing.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	public static void setLogEnabled(boolean enabled) {
	}

	public static void init(Context context, String apiKey) {
	}

	public static void onStartSession(Context context) {
	}

	public static void onEndSession(Context context) {
	}
}
