package com.renrania;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Receives the store's INSTALL_REFERRER broadcast (extra "referrer", a url-encoded query such as
 * "utm_source=…&utm_network=…") and stores it in the "mobiads" preferences that UpdateServices and
 * Renrania.getReference() read: the whole referrer as REFVALUE, and each utm_* parameter it holds
 * under its own name.
 */
public class ReferrerReceiver extends BroadcastReceiver {

	private static final String[] UTM_KEYS = { "utm_campaign", "utm_content", "utm_medium", "utm_source",
			"utm_term", "utm_tid", "utm_network" };

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		// Without the extra nothing is stored, and earlier values stay.
		if (referrer == null) {
			return;
		}
		SharedPreferences.Editor editor = context
				.getSharedPreferences(Utils.RENRANIA_SHARED_PREF, Context.MODE_PRIVATE).edit();
		editor.putString(Utils.RENRANIA_REF, referrer);
		// encodedQuery takes the referrer as already url-encoded; getQueryParameter decodes each
		// value.
		Uri query = new Uri.Builder().encodedQuery(referrer).build();
		for (String key : UTM_KEYS) {
			String value = query.getQueryParameter(key);
			// A parameter absent from this referrer keeps any value stored before.
			if (value != null) {
				editor.putString(key, value);
			}
		}
		// commit writes before onReceive returns.
		editor.commit();
	}
}
