package com.zenbedor.utils;

import android.content.Context;

/**
 * The device's details, made once at start (JWApp.getPhoneInfo); nothing reads one yet.
 */
public class PhoneInfo {

	/**
	 * The context is not kept, so passing an activity holds no reference to it.
	 */
	public PhoneInfo(Context context) {
	}
}
